// Stand-in for Mintegral's SDK entry point (the Mintegral SDK is not served here): one SDK object
// that keeps the COPPA status it is given.
package com.mbridge.msdk.out;

import android.content.Context;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }

    public static final class MBridgeSDK {
        private boolean coppa;

        public void setCoppaStatus(Context context, boolean coppa) {
            this.coppa = coppa;
        }
    }
}
