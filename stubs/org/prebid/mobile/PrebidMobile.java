// Stand-in for Prebid Mobile (not served here): the SDK's settings; initializeSdk starts it with the
// server host.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class PrebidMobile {
    static volatile Context context;
    static volatile String host;
    static volatile String accountId;
    static volatile boolean shareGeoLocation;
    static volatile int timeoutMillis;

    private PrebidMobile() {}

    public static void initializeSdk(Context context, String host, SdkInitializationListener listener) {
        PrebidMobile.context = context.getApplicationContext();
        PrebidMobile.host = host;
        // Completion is always reported here, without reaching or checking the host as Prebid's
        // start does.
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void setPrebidServerAccountId(String accountId) {
        PrebidMobile.accountId = accountId;
    }

    public static void setShareGeoLocation(boolean shareGeoLocation) {
        PrebidMobile.shareGeoLocation = shareGeoLocation;
    }

    public static void setTimeoutMillis(int timeoutMillis) {
        PrebidMobile.timeoutMillis = timeoutMillis;
    }
}
