// Stand-in for Mintegral's splash load listener (the Mintegral SDK is not served here).
package com.mbridge.msdk.out;

public interface MBSplashLoadWithCodeListener {
    void onLoadSuccessed(String unitId);

    void onLoadFailedWithCode(String unitId, int code, String message);
}
