/*
 * Ties the rewarded format to the shared base ad and its factories from the SDK manager; show
 * passes the loaded ad to the mediator.
 */
package rewarded

import ads.base.BaseAd
import android.app.Activity
import android.content.Context
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.RallavelSdkManager

/**
 * A rewarded ad of the unit [adUnitName], loaded through the SDK's bidding and networks.
 */
class RewardedAd(context: Context, adUnitName: String, listener: Listener) : BaseAd(
    context, adUnitName, listener, AdFormat.Rewarded,
    RallavelSdkManager.adapterFactory, RallavelSdkManager.requestConfigurator, RallavelSdkManager.serverFactory
) {
    fun show(activity: Activity) {
        // The availability lambda guards the show lambda, whose !! needs a loaded ad to be
        // present.
        showIfAvailable({ getLoadedAd() != null }) { getMediator()?.showAd(activity, getLoadedAd()!!) }
    }
}
