// Stand-in for Mintegral's interstitial listener (the Mintegral SDK is not served here): what a
// stand-in interstitial reports about its load and show.
package com.mbridge.msdk.newinterstitial.out;

public interface NewInterstitialWithCodeListener {
    void onResourceLoadSuccess(String unitId);

    void onResourceLoadFailWithCode(String unitId, int code, String message);

    void onAdShow(String unitId);

    void onAdClose(String unitId);

    void onShowFailWithCode(String unitId, int code, String message);
}
