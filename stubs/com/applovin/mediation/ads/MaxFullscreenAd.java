// Stand-in for AppLovin MAX (not served here): what the full-screen ads share. loadAd with a unit
// id loads a placeholder, one without fails; a show opens it over the activity and reports
// displayed, the revenue and (for a MaxRewardedAd) the reward; closing it reports hidden. Each load
// is shown once.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdkUtils;
import java.util.HashMap;
import java.util.Map;

abstract class MaxFullscreenAd {
    private final Handler main = StandIn.mainHandler();
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean destroyed;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd() {
        main.post(() -> {
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "The ad unit id is empty"));
                return;
            }
            int[] screen = com.google.android.gms.ads.internal.StandIn.screenDp(StandIn.context());
            loaded = new MaxAd(adUnitId, new AppLovinSdkUtils.Size(screen[0], screen[1]),
                StandIn.revenue(localExtraParameters, screen[0], screen[1]));
            listener.onAdLoaded(loaded);
        });
    }

    void display(Activity activity) {
        MaxAd ad = loaded;
        if (ad == null || activity == null) {
            MaxAd failed = ad != null ? ad : new MaxAd(adUnitId, new AppLovinSdkUtils.Size(0, 0), 0);
            String reason = ad == null ? "No ad is ready to show" : "No activity to show the ad over";
            main.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(failed, new MaxError(-1, reason));
            });
            return;
        }
        loaded = null;
        Dialog dialog = com.google.android.gms.ads.internal.StandIn.fullScreen(activity, adUnitId, StandIn.FULL_SCREEN);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onAdHidden(ad);
        });
        dialog.show();
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            // Rewards a fixed 1 as soon as the ad shows, whereas MAX rewards only once the user
            // has watched the ad through.
            if (this instanceof MaxRewardedAd && listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward("reward", 1));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
        main.removeCallbacksAndMessages(null);
    }
}
