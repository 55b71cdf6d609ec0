/*
 * Loads full-screen ads from several networks and shows the chosen one. One ad object per adapter
 * is made when the provider is built and is handed to that network on each load request. Each
 * network's listener completes its deferred with the loaded content or null and forwards every
 * other event at once; full-screen-only events reach adListener only when it is a
 * FullScreenAdListener. showAd passes the content to the adapter whose type matches.
 */
package adloading

import kotlinx.coroutines.CompletableDeferred
import android.app.Activity
import android.content.Context
import com.melrelix.playwiresdk.AdNetworkProvider
import com.melrelix.playwiresdk.AdUnit
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetworkType
import adnetwork.AdNetwork.FullScreenAdListener

internal class FullScreenAdProvider(
    adUnit: AdUnit,
    adNetworkProvider: AdNetworkProvider
) : BidLoader(adUnit, adNetworkProvider) {

    val ads = adapters.associateBy({ it.type }, { it.createFullScreenAd(adUnit) })

    override fun createListener(
        type: AdNetworkType, deferred: CompletableDeferred<AdContent?>
    ): FullScreenAdListener = object : FullScreenAdListener {
        // The cast runs on every access, so a listener set later is seen; if adListener is not a
        // FullScreenAdListener, the shown, reward, show-failed and completed events are dropped.
        private val fullScreenAdListener get() = adListener as? FullScreenAdListener

        override fun onAdLoaded(content: AdContent) {
            deferred.complete(content)
        }

        override fun onAdLoadFailed(error: AdNetworkError) {
            deferred.complete(null)
        }

        override fun onAdRevenue(revenue: Double) = adListener?.onAdRevenue(revenue) ?: Unit
        override fun onAdShown() = fullScreenAdListener?.onAdShown() ?: Unit
        override fun onAdClosed() = adListener?.onAdClosed() ?: Unit
        override fun onAdDismissed() = adListener?.onAdDismissed() ?: Unit
        override fun onReward(rewardType: String, rewardAmount: Int) =
            fullScreenAdListener?.onReward(rewardType, rewardAmount) ?: Unit

        override fun onAdShowFailed(error: AdNetworkError) = fullScreenAdListener?.onAdShowFailed(error) ?: Unit
        override fun onAdImpression() = adListener?.onAdImpression() ?: Unit
        override fun onAdClicked() = adListener?.onAdClicked() ?: Unit
        override fun onAdCompleted() = fullScreenAdListener?.onAdCompleted() ?: Unit
    }

    override fun prepareRequest(
        context: Context, adNetwork: AdNetwork, adContext: Map<String, Any?>?
    ) = adNetwork.loadFullScreenAd(context, adUnit, ads[adNetwork.type], adContext)

    fun showAd(activity: Activity, adContent: AdContent) {
        // If no adapter has that type, the call does nothing.
        adapters.firstOrNull { it.type == adContent.type }
            ?.showFullScreenAd(activity, adContent)
    }
}
