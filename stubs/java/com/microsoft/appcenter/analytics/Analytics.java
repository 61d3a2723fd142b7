// Stand-in for Microsoft App Center SDK's com.microsoft.appcenter.analytics.Analytics: records each event in the local log, sends nothing.
package com.microsoft.appcenter.analytics;

import android.util.Log;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    public static void trackEvent(String name, Map<String, String> properties) {
        Log.i("Analytics", name + " " + properties);
    }
}
