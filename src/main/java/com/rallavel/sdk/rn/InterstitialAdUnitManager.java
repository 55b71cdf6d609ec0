/*
 * Supplies the interstitial parts of the shared manager: it builds an InterstitialAd and shows it
 * on the activity it is given.
 */
package com.rallavel.sdk.rn;

import android.app.Activity;

import ads.base.BaseAd;
import interstitial.InterstitialAd;

/**
 * Owns the InterstitialAd of one ad unit id; its events are named "PW_OnInterstitial...Event".
 */
class InterstitialAdUnitManager extends FullScreenAdUnitManager {
    InterstitialAdUnitManager(String adUnitId, EventSender eventSender, ActivityProvider activityProvider) {
        super(adUnitId, "Interstitial", eventSender, activityProvider);
    }

    @Override
    BaseAd createAd(Activity activity, String adUnitId, BaseAd.Listener listener) {
        // The ad is built on the application; the activity matters only later, at show time.
        return new InterstitialAd(activity.getApplication(), adUnitId, listener);
    }

    @Override
    void show(BaseAd ad, Activity activity) {
        ((InterstitialAd) ad).show(activity);
    }
}
