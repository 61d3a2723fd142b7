// Stand-in for Microsoft App Center SDK's com.microsoft.appcenter.AppCenter: records locally which services were started, sends nothing.
package com.microsoft.appcenter;

import android.app.Application;
import android.util.Log;

public final class AppCenter {

    private AppCenter() {
    }

    public static void start(Application application, String appSecret, Class<?>... services) {
        for (Class<?> service : services) {
            Log.i("AppCenter", "started " + service.getSimpleName());
        }
    }
}
