/*
 * Adapters are set up through the listener and sizeManager properties and a suspending initialize.
 * Banners then go through createAdView, loadAdView and destroyAdView on one ViewGroup. Full-screen
 * ads go through createFullScreenAd, loadFullScreenAd, showFullScreenAd and destroyFullScreenAd on
 * one AdContent. The load methods return nothing, so their results reach the host only through the
 * listener's callbacks.
 */
package adnetwork

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.SdkConfig

/**
 * A network adapter: loads banner views and full-screen ads of one network and reports them to
 * [listener]. Implementations are created by reflection and need a public no-arg constructor.
 */
interface AdNetwork {
    val type: AdNetworkType
    var listener: AdNetworkListener?
    var sizeManager: SizeManager?

    suspend fun initialize(context: Context, config: SdkConfig)

    /**
     * The result is nullable, so callers must check it before calling loadAdView.
     */
    fun createAdView(context: Context, adUnit: AdUnit): ViewGroup?
    fun loadAdView(adView: ViewGroup, params: Map<String, Any?>?)
    fun destroyAdView(adView: ViewGroup)

    /**
     * The result is nullable, and loadFullScreenAd also accepts a null ad, so a load must cope
     * with getting no ad from this step.
     */
    fun createFullScreenAd(adUnit: AdUnit): AdContent?
    fun loadFullScreenAd(context: Context, adUnit: AdUnit, ad: AdContent?, params: Map<String, Any?>?)
    fun showFullScreenAd(activity: Activity, ad: AdContent)
    fun destroyFullScreenAd(ad: AdContent)

    /**
     * Load results and ad events. Only the load callbacks are required.
     */
    interface AdNetworkListener {
        fun onAdLoaded(content: AdContent)
        fun onAdLoadFailed(error: AdNetworkError)
        fun onAdRevenue(revenue: Double) {}
        fun onAdClicked() {}
        fun onAdImpression() {}

        /** A banner opened an overlay. */
        fun onAdOpened() {}

        /** The banner's overlay closed. */
        fun onAdClosed() {}

        /** A full-screen ad closed. */
        fun onAdDismissed() {}
    }

    /**
     * The events only full-screen ads have.
     */
    interface FullScreenAdListener : AdNetworkListener {
        fun onAdShown() {}
        fun onAdShowFailed(error: AdNetworkError) {}
        fun onReward(type: String, amount: Int) {}
        fun onAdCompleted() {}
    }

    /**
     * The width and orientation an adaptive banner is requested for, and the size it was served.
     */
    interface SizeManager {
        /**
         * Nullable, matching the width and orientation fields of AdLoadParams.
         */
        val width: Int?
        val orientation: Int?
        fun onSizeChanged(width: Int, height: Int)
    }
}
