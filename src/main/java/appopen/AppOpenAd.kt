/*
 * Extends BaseAd, built from RallavelSdkManager's shared factories, with load-age tracking.
 * onAdLoaded records the elapsed-realtime clock, which keeps counting during deep sleep and
 * ignores wall-clock changes. show compares the ad's age with EXPIRY_MILLIS before passing the
 * loaded ad to the mediator.
 */
package appopen

import adnetwork.AdContent
import ads.base.BaseAd
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.RallavelSdkManager

/**
 * An app open ad of the unit [adUnitName]. A loaded ad expires after four hours: showing an expired
 * ad loads a new one when [reloadOnExpiration] is set, and reports a failed presentation otherwise.
 */
class AppOpenAd(context: Context, adUnitName: String, listener: Listener) : BaseAd(
    context, adUnitName, listener, AdFormat.AppOpenAd,
    RallavelSdkManager.adapterFactory, RallavelSdkManager.requestConfigurator, RallavelSdkManager.serverFactory
) {
    var reloadOnExpiration = false
    private var loadTime = 0L

    override fun onAdLoaded(ad: AdContent) {
        loadTime = SystemClock.elapsedRealtime()
        super.onAdLoaded(ad)
    }

    fun show(activity: Activity) {
        // Loaded at 1,000 ms and shown at 14,401,001 ms, the age of 14,400,001 exceeds the limit;
        // at an age of exactly 14,400,000 the ad still shows.
        if (isAdLoaded() && SystemClock.elapsedRealtime() - loadTime > EXPIRY_MILLIS) {
            if (reloadOnExpiration) {
                setState(State.Prepared)
                load()
            } else {
                onAdPresentationFailed(Error("ad expired"))
            }
            return
        }
        // A null mediator makes the show step do nothing.
        showIfAvailable({ getLoadedAd() != null }) { getMediator()?.showAd(activity, getLoadedAd()!!) }
    }

    private companion object {
        const val EXPIRY_MILLIS = 4 * 60 * 60 * 1000L
    }
}
