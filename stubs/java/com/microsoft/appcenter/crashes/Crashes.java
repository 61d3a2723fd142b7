// Stand-in for Microsoft App Center SDK's com.microsoft.appcenter.crashes.Crashes: only named as a service to AppCenter.start; reports nothing.
package com.microsoft.appcenter.crashes;

public final class Crashes {

    private Crashes() {
    }
}
