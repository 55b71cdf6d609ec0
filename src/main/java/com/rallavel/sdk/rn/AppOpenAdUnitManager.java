/*
 * Manages one app open ad unit. loadAd builds a new ad from the current activity's application,
 * applies stored targeting and the reload flag, then loads it; showAd presents the ad once it is
 * loaded. The shared listener turns each ad callback into a named bridge event that carries the
 * unit id. It also sets closed once the ad opens, closes or fails to present, so canShow reports
 * false until the next loadAd resets it.
 */
package com.rallavel.sdk.rn;

import android.app.Activity;

import ads.base.BaseAd;
import adnetwork.AdLoadParams;
import adnetwork.ConsentStore;
import appopen.AppOpenAd;

import java.util.Map;

public class AppOpenAdUnitManager {
    private ActivityProvider activityProvider;
    private final String adUnitId;
    private AppOpenAd ad;
    /**
     * Set when the current ad opens, closes or fails to present; only loadAd clears it.
     */
    private boolean closed;
    private boolean reloadOnExpiration;
    private EventSender eventSender;
    /**
     * Filled by setTargeting and applied to the event log of each ad created after that; null
     * until setTargeting is first called.
     */
    private ConsentStore adRequest;

    AppOpenAdUnitManager(
            String adUnitId,
            EventSender eventSender,
            ActivityProvider activityProvider) {
        this.adUnitId = adUnitId;
        this.eventSender = eventSender;
        this.activityProvider = activityProvider;
        this.closed = false;
        this.reloadOnExpiration = false;
    }

    public boolean getReloadOnExpiration() {
        return reloadOnExpiration;
    }

    public void setReloadOnExpiration(boolean value) {
        reloadOnExpiration = value;

        // With no ad yet, the value is only stored; loadAd passes it to the next ad it creates.
        if (ad == null) return;
        ad.setReloadOnExpiration(value);
    }

    private final BaseAd.Listener listener = new BaseAd.Listener() {
        @Override
        public void onLoaded(BaseAd ad) {
            // Checks the ad the manager currently holds rather than the callback's argument, so
            // the loaded event is sent only while that ad reports itself loaded.
            if (isAdLoaded()) {
                eventSender.sendEvent("PW_OnAppOpenAdLoadedEvent", AdEventParams.adUnitEventMap(adUnitId));
            }
        }

        @Override
        public void onFailed(BaseAd ad
        ) {
            eventSender.sendEvent("PW_OnAppOpenAdFailedToLoadEvent", AdEventParams.adUnitEventMap(adUnitId));
        }

        @Override
        public void onPresentFailed(BaseAd ad) {
            AppOpenAdUnitManager.this.closed = true;

            eventSender.sendEvent("PW_OnAppOpenAdFailedToOpenEvent", AdEventParams.adUnitEventMap(adUnitId));
        }

        @Override
        public void onImpressed(BaseAd ad) {
            eventSender.sendEvent("PW_OnAppOpenAdRecordedImpressionEvent", AdEventParams.adUnitEventMap(adUnitId));
        }

        @Override
        public void onOpened(BaseAd ad) {
            AppOpenAdUnitManager.this.closed = true;

            eventSender.sendEvent("PW_OnAppOpenAdOpenedEvent", AdEventParams.adUnitEventMap(adUnitId));
        }

        @Override
        public void onClosed(BaseAd ad
        ) {
            AppOpenAdUnitManager.this.closed = true;

            eventSender.sendEvent("PW_OnAppOpenAdClosedEvent", AdEventParams.adUnitEventMap(adUnitId));
        }

        @Override
        public void onReward(BaseAd baseAd, String rewardType, int rewardAmount) {
            // no reward handling (app open does not contain a reward)
        }
    };

    private boolean isAdLoaded() {
        return null == ad ? false : ad.isAdLoaded();
    }

    boolean canShow() {
        return isAdLoaded() && !closed;
    }

    public void loadAd(Map<String, String> targeting) {
        // Reset before the activity check, so a failed load still drops the previous ad and leaves
        // canShow false.
        closed = false;
        ad = null;
        Activity currentActivity = activityProvider.currentActivity();
        if (currentActivity == null) {
            eventSender.sendEvent("PW_OnAppOpenAdFailedToLoadEvent", AdEventParams.adUnitEventMap(adUnitId));
            return;
        }

        ad = new AppOpenAd(currentActivity.getApplication(), adUnitId, listener);
        // Stored targeting goes to the new ad's event log; otherwise that log is cleared.
        if (adRequest != null) {
            ad.getEventLog().setTargeting(adRequest);
        } else {
            ad.getEventLog().clear();
        }

        ad.setReloadOnExpiration(this.reloadOnExpiration);

        if (targeting != null) {
            ad.loadWithParams(new AdLoadParams().setTargeting(targeting));
        } else {
            ad.load();
        }
    }

    public void setTargeting(Map<String, String> targeting) {
        adRequest = new ConsentStore().setTargeting(targeting);
    }

    public void showAd() {
        Activity currentActivity = activityProvider.currentActivity();
        if (currentActivity == null) {
            eventSender.sendEvent("PW_OnAppOpenAdFailedToOpenEvent", AdEventParams.adUnitEventMap(adUnitId));
            return;
        }

        // When nothing is loaded, the call does nothing and sends no event.
        if (isAdLoaded()) {
            ad.show(currentActivity);
        }
    }
}
