/*
 * Drives one full-screen ad unit from JS. loadAd creates a new ad in the current activity through
 * the subclass's createAd and starts its load. showAd hands the loaded ad to the subclass's show,
 * and a single listener turns the ad's callbacks into named events. Targeting from setTargeting is
 * stored and attached to every later ad, while the map passed to loadAd serves that one load only.
 */
package com.rallavel.sdk.rn;

import android.app.Activity;

import ads.base.BaseAd;
import adnetwork.AdLoadParams;
import adnetwork.ConsentStore;

import java.util.Map;

/**
 * Owns at most one full-screen ad for a single ad unit id and forwards its lifecycle as JS events
 * tagged with that id, named "PW_On" + format + event, e.g. "PW_OnInterstitialLoadedEvent".
 */
abstract class FullScreenAdUnitManager {
    private final ActivityProvider activityProvider;
    private final String adUnitId;
    private final String format;
    private final EventSender eventSender;
    /**
     * The ad of the latest loadAd. It is null before the first load or when the last load found no
     * activity.
     */
    private BaseAd ad;
    /**
     * Targeting kept from setTargeting and applied to each ad created by a later loadAd.
     */
    private ConsentStore adRequest;

    FullScreenAdUnitManager(
            String adUnitId,
            String format,
            EventSender eventSender,
            ActivityProvider activityProvider) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.eventSender = eventSender;
        this.activityProvider = activityProvider;
    }

    /**
     * Called once per loadAd with the current activity, and given this manager's shared listener.
     */
    abstract BaseAd createAd(Activity activity, String adUnitId, BaseAd.Listener listener);

    /**
     * Called only for an ad whose isAdLoaded is true, with the current activity.
     */
    abstract void show(BaseAd ad, Activity activity);

    private void sendEvent(String event) {
        // Example: format Interstitial with event Closed gives PW_OnInterstitialClosedEvent, with
        // the ad unit id as payload.
        eventSender.sendEvent("PW_On" + format + event + "Event", AdEventParams.adUnitEventMap(adUnitId));
    }

    /**
     * Shared by every ad this manager creates, so callbacks from an earlier ad also arrive here.
     */
    private final BaseAd.Listener listener = new BaseAd.Listener() {
        @Override
        public void onLoaded(BaseAd loaded) {
            // A stale load callback of a replaced ad is dropped.
            if (loaded == ad) {
                sendEvent("Loaded");
            }
        }

        @Override
        public void onFailed(BaseAd failed) {
            sendEvent("FailedToLoad");
        }

        @Override
        public void onPresentFailed(BaseAd failed) {
            sendEvent("FailedToOpen");
        }

        @Override
        public void onImpressed(BaseAd impressed) {
            sendEvent("RecordedImpression");
        }

        @Override
        public void onOpened(BaseAd opened) {
            sendEvent("Opened");
        }

        @Override
        public void onClosed(BaseAd closed) {
            sendEvent("Closed");
        }

        @Override
        public void onReward(BaseAd rewarded, String rewardType, int rewardAmount) {
            // Rewards use their own name and payload. For Rewarded this sends
            // PW_OnRewardedEarnedRewardEvent with the ad unit id, reward type and amount.
            eventSender.sendEvent("PW_On" + format + "EarnedRewardEvent",
                    AdEventParams.rewardEventMap(adUnitId, rewardType, rewardAmount));
        }
    };

    boolean isAdLoaded() {
        // Returns false while a new ad is still loading, since loadAd replaces the ad before
        // loading it.
        return ad != null && ad.isAdLoaded();
    }

    public void loadAd(Map<String, String> targeting) {
        // Cleared first, so an early return below leaves no earlier ad reported as loaded.
        ad = null;
        Activity currentActivity = activityProvider.currentActivity();
        if (currentActivity == null) {
            // Reported as a load failure so JS receives an outcome for every load call.
            sendEvent("FailedToLoad");
            return;
        }

        ad = createAd(currentActivity, adUnitId, listener);
        if (adRequest != null) {
            // Stored targeting goes onto the ad's event log before loading, so it is in place for
            // the first request.
            ad.getEventLog().setTargeting(adRequest);
        }

        // A targeting map from JS travels with this load only; null uses the plain load.
        if (targeting != null) {
            ad.loadWithParams(new AdLoadParams().setTargeting(targeting));
        } else {
            ad.load();
        }
    }

    public void setTargeting(Map<String, String> targeting) {
        // Each call replaces the stored targeting wholesale; the ad already created keeps what it
        // had.
        adRequest = new ConsentStore().setTargeting(targeting);
    }

    public void showAd() {
        Activity currentActivity = activityProvider.currentActivity();
        if (currentActivity == null) {
            // Like loadAd, a missing activity is reported as a failure rather than ignored.
            sendEvent("FailedToOpen");
            return;
        }

        // If no ad is loaded, nothing is shown and no event is sent.
        if (isAdLoaded()) {
            show(ad, currentActivity);
        }
    }
}
