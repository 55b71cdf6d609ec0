/*
 * Adapts AppLovin MAX ads to the AdNetwork interface: banners become MaxAdView instances, and
 * interstitial, rewarded and app-open ads are wrapped in AdContent. Callers initialize first, then
 * create, load, show and destroy ads, and each of those calls dispatches on the MAX object type
 * held in AdContent.adObject. MAX callbacks go to the shared listener, which is downcast to
 * FullScreenAdListener for show, dismiss and reward events. Revenue from every ad goes through one
 * revenue listener, and banner sizes are reported to sizeManager when a banner loads.
 */
package com.melrelix.playwiresdk_noncoppa

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.SdkConfig
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetworkType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdNetwork_AppLovin : AdNetwork {
    override val type: AdNetworkType = AdNetworkType.APP_LOVIN

    override var sizeManager: AdNetwork.SizeManager? = null

    override var listener: AdNetwork.AdNetworkListener? = null

    /**
     * Shared by banners and every full-screen ad, so only the revenue amount reaches the listener,
     * with nothing naming the ad that earned it.
     */
    private val revenueListener = MaxAdRevenueListener {
        listener?.onAdRevenue(it.revenue)
    }

    /**
     * One instance serves every banner created here: expand and collapse map to opened and closed,
     * while display, display-failure and hidden events are not forwarded.
     */
    private val maxAdViewAdListener = object: MaxAdViewAdListener {
        override fun onAdClicked(ad: MaxAd) {
            listener?.onAdClicked()
        }

        override fun onAdCollapsed(ad: MaxAd) {
            listener?.onAdClosed()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        }

        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdExpanded(ad: MaxAd) {
            listener?.onAdOpened()
        }

        override fun onAdHidden(ad: MaxAd) {
        }

        override fun onAdLoadFailed(ad: String, error: MaxError) {
            listener?.onAdLoadFailed(AdNetworkError(error.message))
        }

        // The size is pushed before onAdLoaded, so the size manager has the new dimensions first,
        // and every banner load is also reported as an impression right away.
        override fun onAdLoaded(ad: MaxAd) {
            sizeManager?.onSizeChanged(ad.size.width, ad.size.height)
            listener?.onAdLoaded(AdContent(AdNetworkType.APP_LOVIN, ad, ad.revenue))
            listener?.onAdImpression()
        }
    }

    /**
     * Returns null when the listener does not implement FullScreenAdListener, and the show,
     * dismiss and reward callbacks are then skipped.
     */
    private fun getFullScreenListener() = listener as? AdNetwork.FullScreenAdListener

    /**
     * Captures the AdContent it was built for, so onAdLoaded can report a copy whose price is the
     * loaded ad's revenue; one object implements both interfaces, so the same factory serves
     * rewarded and non-rewarded ads.
     */
    private fun createFullScreenAdListener(content: AdContent) = object: MaxRewardedAdListener, MaxAdListener {
        override fun onAdClicked(ad: MaxAd) {
            listener?.onAdClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            getFullScreenListener()?.onAdShowFailed(AdNetworkError(error.message))
        }

        override fun onAdDisplayed(ad: MaxAd) {
            getFullScreenListener()?.onAdShown()
            getFullScreenListener()?.onAdImpression()
        }

        override fun onAdHidden(ad: MaxAd) {
            getFullScreenListener()?.onAdDismissed()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener?.onAdLoadFailed(AdNetworkError(error.message))
        }

        override fun onAdLoaded(ad: MaxAd) {
            listener?.onAdLoaded(content.copy(price = ad.revenue))
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            getFullScreenListener()?.onReward(reward.label, reward.amount)
        }
    }

    /**
     * Returns without initializing when child protection is on or the AppLovin key is null or
     * empty; otherwise it suspends until MAX calls onSdkInitialized, and it only resumes from that
     * callback.
     */
    override suspend fun initialize(context: Context, sdkConfig: SdkConfig) {
        if(sdkConfig.app.childProtection == true) return
        val sdkKey = sdkConfig.app.appLovinAppId ?: return
        if(sdkKey.isEmpty()) return

        val initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey).setMediationProvider("max").build()
        suspendCoroutine<Unit> { continuation ->
            AppLovinSdk.getInstance(context).initialize(initConfig, object : AppLovinSdk.SdkInitializationListener {
                override fun onSdkInitialized(cfg: AppLovinSdkConfiguration) {
                    continuation.resume(Unit)
                }
            })
        }
    }

    /**
     * Compares the requested width and height with MAX's fixed format sizes: a size equal to
     * MaxAdFormat.MREC.size yields MREC, and a size matching none of the three yields null.
     */
    private fun toMaxAdFormat(adSize: PWAdSize): MaxAdFormat? = when(AppLovinSdkUtils.Size(adSize.width, adSize.height)) {
        MaxAdFormat.BANNER.size -> MaxAdFormat.BANNER
        MaxAdFormat.LEADER.size -> MaxAdFormat.LEADER
        MaxAdFormat.MREC.size   -> MaxAdFormat.MREC
        else                    -> null
    }


    /**
     * Only banner units that have an AppLovin unit id and whose first entry in gadSizes matches a
     * MAX format get a view; any later sizes are not considered.
     */
    override fun createAdView(context: Context, adUnit: AdUnit): ViewGroup? {
        if(adUnit.mode != AdFormat.Banner) return null

        if(adUnit.appLovinUnitId == null) return null
        val maxAdFormat = toMaxAdFormat(adUnit.gadSizes?.firstOrNull() ?:return null) ?: return null

        val adView = MaxAdView(adUnit.appLovinUnitId, maxAdFormat)
        adView.setListener(maxAdViewAdListener)
        adView.setRevenueListener(revenueListener)

        // Auto-refresh is stopped so that this view loads only when loadAdView calls loadAd.
        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
        adView.stopAutoRefresh()

        return adView
    }

    override fun destroyAdView(adView: ViewGroup) {
        (adView as? MaxAdView)?.destroy()
    }

    /**
     * Views that are not MaxAdView are ignored.
     */
    override fun loadAdView(adView: ViewGroup, request: Map<String, Any?>?) {
        (adView as? MaxAdView)?.loadAd()
    }

    /**
     * Builds the MAX object for the unit's format and an AdContent with no price yet. The listener
     * is attached inside apply so it can capture that AdContent. Returns null when there is no
     * AppLovin unit id, and for banner or any other format.
     */
    override fun createFullScreenAd(adUnit: AdUnit): AdContent? {
        val adUnitId = adUnit.appLovinUnitId ?: return null

        return when(adUnit.mode) {
            AdFormat.Interstitial -> {
                val maxAd = MaxInterstitialAd(adUnitId)
                AdContent(AdNetworkType.APP_LOVIN, maxAd, null).apply {
                    maxAd.setListener(createFullScreenAdListener(this))
                    maxAd.setRevenueListener(revenueListener)
                }
            }
            // Rewarded and rewarded-interstitial units both use MaxRewardedAd, which comes from
            // getInstance rather than a constructor.
            AdFormat.Rewarded, AdFormat.RewardedInterstitial -> {
                val maxAd = MaxRewardedAd.getInstance(adUnitId)
                AdContent(AdNetworkType.APP_LOVIN, maxAd!!, null).apply {
                    maxAd.setListener(createFullScreenAdListener(this))
                    maxAd.setRevenueListener(revenueListener)
                }
            }
            AdFormat.AppOpenAd -> {
                val maxAd = MaxAppOpenAd(adUnitId)
                AdContent(AdNetworkType.APP_LOVIN, maxAd, null).apply {
                    maxAd.setListener(createFullScreenAdListener(this))
                    maxAd.setRevenueListener(revenueListener)
                }
            }
            else -> null
        }
    }

    /**
     * Each MAX type is destroyed in its own branch, and an adObject of any other type is left
     * untouched.
     */
    override fun destroyFullScreenAd(ad: AdContent) {
        val maxAd = ad.adObject
        when {
            maxAd is MaxInterstitialAd -> maxAd.destroy()

            maxAd is MaxRewardedAd -> maxAd.destroy()

            maxAd is MaxAppOpenAd -> maxAd.destroy()
        }
    }

    /**
     * Loads the MAX object that createFullScreenAd stored. A null ad or an unknown adObject does
     * nothing, and the load result arrives through the listener attached at creation.
     */
    override fun loadFullScreenAd(context: Context, adUnit: AdUnit, ad: AdContent?, request: Map<String, Any?>?) {
        when(val maxAd = ad?.adObject) {
            is MaxInterstitialAd -> maxAd.loadAd()
            is MaxRewardedAd -> maxAd.loadAd()
            is MaxAppOpenAd -> maxAd.loadAd()
            else -> {}
        }
    }

    /**
     * Interstitial and rewarded ads are shown on the given activity, while MaxAppOpenAd.showAd is
     * called without it.
     */
    override fun showFullScreenAd(activity: Activity, ad: AdContent) {
        when(val maxAd = ad.adObject) {
            is MaxInterstitialAd -> maxAd.showAd(activity)
            is MaxRewardedAd -> maxAd.showAd(activity)
            is MaxAppOpenAd -> maxAd.showAd()
            else -> {}
        }
    }
}
