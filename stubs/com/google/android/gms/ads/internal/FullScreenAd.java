// Stand-in for Google Mobile Ads (not served here): what the full-screen ads (interstitial, app
// open, rewarded, rewarded interstitial) share. A load with a unit id fills, one without fails; a
// show opens a placeholder over the activity and reports shown, impression, paid value and reward,
// and its dismissal reports dismissed. An ad is shown once.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final AdRequest request;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        this.request = request;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected static <T extends FullScreenAd> void deliver(T ad, AdLoadCallback<T> callback) {
        StandIn.mainHandler().post(() -> {
            LoadAdError error = StandIn.checkUnitId(((FullScreenAd) ad).adUnitId);
            if (error != null) callback.onAdFailedToLoad(error);
            else callback.onAdLoaded(ad);
        });
    }

    /** Shows the ad; a rewarded one hands its reward (one item) to rewardListener. */
    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Handler main = StandIn.mainHandler();
        if (shown) {
            main.post(() -> {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(3, "The ad has already been shown", StandIn.DOMAIN));
                }
            });
            return;
        }
        shown = true;
        int[] screen = StandIn.screenDp(activity);
        Dialog dialog = StandIn.fullScreen(activity, adUnitId);
        // The dialog reports only its dismissal: onAdClicked is never called, since the
        // placeholder has nothing to click but Close.
        dialog.setOnDismissListener(d -> {
            if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
        dialog.show();
        main.post(() -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
                fullScreenContentCallback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(StandIn.paidValue(request, screen[0], screen[1]));
            }
            // The reward comes with the show itself, unlike the SDK, which grants it only once the
            // user has watched enough, so here a rewarded ad always rewards, even when closed at
            // once.
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
        });
    }
}
