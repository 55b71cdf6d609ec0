/*
 * Loads a banner from each competing ad network and shows only the winner's view. createAdViews
 * must run first: it builds one view per adapter and stores them in adViews, and prepareRequest
 * loads each network into its view or reports a failed load when it has none. Each network gets a
 * BannerListener that completes its deferred with the loaded content or null while holding back
 * its other events. When updateListeners receives the chosen content, the winner's held events are
 * replayed to adListener, its view is made visible and every listener is dropped.
 */
package adloading

import kotlinx.coroutines.CompletableDeferred
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.melrelix.playwiresdk.AdNetworkProvider
import com.melrelix.playwiresdk.AdUnit
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetwork.AdNetworkListener
import adnetwork.AdNetworkType

internal class BannerAdProvider(
    adUnit: AdUnit, adNetworkProvider: AdNetworkProvider
) : BidLoader(adUnit, adNetworkProvider) {

    var adViews: Map<AdNetworkType, ViewGroup> = emptyMap()
        private set
    /**
     * One listener per network type; createListener replaces any earlier one for the same type,
     * and the map is cleared after each decision.
     */
    private val listeners = LinkedHashMap<AdNetworkType, BannerListener>()

    // With several networks competing, views stay hidden until one of them is chosen.
    private fun View.hide() {
        if (adViews.size > 1) visibility = View.INVISIBLE
    }

    override fun createListener(
        type: AdNetworkType, deferred: CompletableDeferred<AdContent?>
    ): AdNetworkListener = BannerListener(deferred).also { listeners[type] = it }

    override fun updateListeners(adContent: AdContent?) {
        // A null adContent matches no adapter, so nothing is shown or dispatched.
        val ad = adapters.firstOrNull { it.type == adContent?.type }
        if (adContent != null && ad != null) {
            listeners[adContent.type]?.dispatchListener()
            adViews[ad.type]?.visibility = View.VISIBLE
        }
        // Clearing discards the held events of every losing network.
        listeners.clear()
        super.updateListeners(adContent)
    }

    override fun prepareRequest(
        context: Context, adNetwork: AdNetwork, adContext: Map<String, Any?>?
    ) {
        val adView = adViews[adNetwork.type]?.apply { hide() }
        if (adView != null) adNetwork.loadAdView(adView, adContext)
        else adNetwork.listener?.onAdLoadFailed(AdNetworkError("Missing ad view."))
    }

    fun createAdViews(context: Context): Map<AdNetworkType, ViewGroup> =
        LinkedHashMap<AdNetworkType, ViewGroup>().also { map ->
            adapters.forEach { adNetwork ->
                // Adaptive banners need their width and orientation before the view is made.
                adNetwork.sizeManager = sizeListener
                // adViews is assigned only after this map is filled, so hide() here checks the
                // previous map; on a first call it is empty and the views stay visible until
                // prepareRequest hides them.
                val adView = adNetwork.createAdView(context, adUnit)?.apply { hide() }
                if (adView != null) map[adNetwork.type] = adView
            }
        }.also { adViews = it }

    fun destroyAdViews() = adapters.forEach {
        adViews[it.type]?.let(it::destroyAdView)
    }

    private inner class BannerListener(
        private val deferred: CompletableDeferred<AdContent?>
    ) : AdNetworkListener {
        // Callbacks held back until this network's ad is the one chosen.
        private val pending = mutableListOf<() -> Unit>()

        override fun onAdLoaded(content: AdContent) {
            deferred.complete(content)
        }

        override fun onAdLoadFailed(error: AdNetworkError) {
            deferred.complete(null)
        }

        override fun onAdRevenue(revenue: Double) {
            pending.add { adListener?.onAdRevenue(revenue) }
        }

        override fun onAdClosed() {
            pending.add { adListener?.onAdClosed() }
        }

        override fun onAdDismissed() {
            pending.add { adListener?.onAdDismissed() }
        }

        override fun onAdImpression() {
            pending.add { adListener?.onAdImpression() }
        }

        override fun onAdClicked() {
            pending.add { adListener?.onAdClicked() }
        }

        /**
         * Replays the held events in the order they arrived, then empties the queue.
         */
        fun dispatchListener() {
            pending.forEach { it() }
            pending.clear()
        }
    }
}
