/*
 * Plugs the rewarded interstitial ad into the shared manager; rewards reach JS through the
 * manager's EarnedReward event.
 */
package com.rallavel.sdk.rn;

import android.app.Activity;

import ads.base.BaseAd;
import rewardedinterstitial.RewardedInterstitialAd;

/**
 * Owns the RewardedInterstitialAd of one ad unit id; its events are named "PW_OnRewardedInterstitial...Event".
 */
class RewardedInterstitialAdUnitManager extends FullScreenAdUnitManager {
    RewardedInterstitialAdUnitManager(String adUnitId, EventSender eventSender, ActivityProvider activityProvider) {
        super(adUnitId, "RewardedInterstitial", eventSender, activityProvider);
    }

    @Override
    BaseAd createAd(Activity activity, String adUnitId, BaseAd.Listener listener) {
        // Built on the application; the activity from the provider is needed only when showing.
        return new RewardedInterstitialAd(activity.getApplication(), adUnitId, listener);
    }

    @Override
    void show(BaseAd ad, Activity activity) {
        ((RewardedInterstitialAd) ad).show(activity);
    }
}
