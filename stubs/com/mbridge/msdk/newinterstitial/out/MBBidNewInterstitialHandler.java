// Stand-in for Mintegral's bidding interstitial handler (the Mintegral SDK is not served here): a
// load fills when the unit id and the bid token are not empty; a show of a filled ad reports shown,
// then closed, as the placeholder is dismissed at once.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import org.json.JSONObject;

public class MBBidNewInterstitialHandler {
    private final String unitId;
    private NewInterstitialWithCodeListener listener;
    private boolean loaded;
    private int mute;
    private JSONObject extraInfo;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(NewInterstitialWithCodeListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
        this.mute = mute;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void loadFromBid(String bidToken) {
        loaded = unitId != null && !unitId.isEmpty() && bidToken != null && !bidToken.isEmpty();
        if (listener == null) return;
        // The outcome comes at once, inside this call, while Mintegral reports a bid load later;
        // the mute and extra info set earlier change nothing here.
        if (loaded) listener.onResourceLoadSuccess(unitId);
        else listener.onResourceLoadFailWithCode(unitId, 1, "empty unit id or bid token");
    }

    public void showFromBid() {
        if (listener == null) return;
        if (!loaded) {
            listener.onShowFailWithCode(unitId, 2, "no ad loaded");
            return;
        }
        loaded = false;
        listener.onAdShow(unitId);
        listener.onAdClose(unitId);
    }
}
