// Stand-in for Amazon Publisher Services (not served here): the app's registration (its app key)
// and its settings for geo location, test bids and logging.
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private static volatile AdRegistration instance;
    private static volatile boolean useGeoLocation;
    private static volatile boolean testing;
    private static volatile boolean logging;
    final String appKey;
    final Context context;

    private AdRegistration(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    /** Registers the app under appKey (a new key replaces the old one). */
    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) instance = new AdRegistration(appKey, context);
        return instance;
    }

    static AdRegistration registered() {
        return instance;
    }

    /**
     * These flags are only stored; nothing in this stub reads them, whereas the APS SDK applies
     * them to its bid requests and logging.
     */
    public static void useGeoLocation(boolean enabled) {
        useGeoLocation = enabled;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
