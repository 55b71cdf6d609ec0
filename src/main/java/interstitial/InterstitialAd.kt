/*
 * Ties the interstitial format to the shared base ad, which receives the SDK manager's factories.
 * show displays the loaded ad through its mediator on the given activity.
 */
package interstitial

import ads.base.BaseAd
import android.app.Activity
import android.content.Context
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.RallavelSdkManager

/**
 * An interstitial ad of the unit [adUnitName], loaded through the SDK's bidding and networks.
 */
class InterstitialAd(context: Context, adUnitName: String, listener: Listener) : BaseAd(
    context, adUnitName, listener, AdFormat.Interstitial,
    RallavelSdkManager.adapterFactory, RallavelSdkManager.requestConfigurator, RallavelSdkManager.serverFactory
) {
    fun show(activity: Activity) {
        // The check lambda tells showIfAvailable whether an ad is loaded, and the !! in the show
        // lambda relies on that check.
        showIfAvailable({ getLoadedAd() != null }) { getMediator()?.showAd(activity, getLoadedAd()!!) }
    }
}
