/*
 * Plugs the rewarded ad into the shared manager, whose listener also turns rewards into an
 * EarnedReward event.
 */
package com.rallavel.sdk.rn;

import android.app.Activity;

import ads.base.BaseAd;
import rewarded.RewardedAd;

/**
 * Owns the RewardedAd of one ad unit id; its events are named "PW_OnRewarded...Event".
 */
class RewardedAdUnitManager extends FullScreenAdUnitManager {
    RewardedAdUnitManager(String adUnitId, EventSender eventSender, ActivityProvider activityProvider) {
        super(adUnitId, "Rewarded", eventSender, activityProvider);
    }

    @Override
    BaseAd createAd(Activity activity, String adUnitId, BaseAd.Listener listener) {
        // Built on the application; the current activity is passed only to show.
        return new RewardedAd(activity.getApplication(), adUnitId, listener);
    }

    @Override
    void show(BaseAd ad, Activity activity) {
        ((RewardedAd) ad).show(activity);
    }
}
