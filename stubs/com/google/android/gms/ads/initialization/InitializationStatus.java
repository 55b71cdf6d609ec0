// Stand-in for Google Mobile Ads (not served here): the SDK started for an app (it has no adapters).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    private final String packageName;

    public InitializationStatus(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "ready for " + packageName;
    }
}
