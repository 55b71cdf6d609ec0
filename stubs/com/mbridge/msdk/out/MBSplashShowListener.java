// Stand-in for Mintegral's splash show listener (the Mintegral SDK is not served here).
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed(String unitId);

    void onShowFailed(String unitId, String message);

    void onDismiss(String unitId);
}
