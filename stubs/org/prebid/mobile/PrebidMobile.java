// Stand-in for Prebid Mobile (not served here): the SDK's settings, under the shortened names the
// code calls: q starts it with the server host, w sets the account, x geo sharing, y the timeout.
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

    public static void q(Context context, String host, SdkInitializationListener listener) {
        PrebidMobile.context = context.getApplicationContext();
        PrebidMobile.host = host;
        if (listener != null) new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void w(String accountId) {
        PrebidMobile.accountId = accountId;
    }

    public static void x(boolean shareGeoLocation) {
        PrebidMobile.shareGeoLocation = shareGeoLocation;
    }

    public static void y(int timeoutMillis) {
        PrebidMobile.timeoutMillis = timeoutMillis;
    }
}
