/*
 * Adapts the Google Mobile Ads SDK, using Ad Manager requests, to the AdNetwork interface: it
 * initializes the SDK, builds and loads banner views, loads and shows full-screen formats, and
 * forwards each SDK callback to whatever listener is set at that moment. initialize returns only
 * after MobileAds.initialize reports back, unless the manifest app ID differs from the configured
 * one, in which case the SDK is not initialized at all. Banners go through createAdView, which
 * takes sizes from buildAdSizes, and then loadAdView. Full-screen ads reach the caller through
 * listener.onAdLoaded and come back through showFullScreenAd. Banners and full-screen ads share
 * paidEventListener and pendingRevenue: launchAdPaidTimeout opens a revenue wait, and the next
 * paid event fills it.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.view.ViewGroup
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
import com.google.android.gms.ads.RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetwork.AdNetworkListener
import adnetwork.AdNetwork.FullScreenAdListener
import adnetwork.AdNetwork.SizeManager
import adnetwork.AdNetworkType
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PWAdNetwork_GAM : AdNetwork {
    private val adType = AdNetworkType.GAM
    /**
     * Shared by every banner view and full-screen ad. It only completes a wait that is open, so a
     * paid event that arrives while pendingRevenue is null is dropped. A second event within the
     * same wait does not change the first result, because a deferred completes only once.
     */
    private val paidEventListener = OnPaidEventListener {
        pendingRevenue?.complete(it.valueUnits)
    }
    /**
     * One callback instance is attached to every full-screen ad loaded here. Clicks and
     * impressions go to any listener, but dismiss, show and show-failure events go only to a
     * FullScreenAdListener.
     */
    private val fullScreenCallback = object : FullScreenContentCallback() {
        // Read on each event, so a listener swapped after load still receives later callbacks.
        private val fullScreenListener get() = listener as? FullScreenAdListener
        override fun onAdClicked() {
            listener?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            fullScreenListener?.onAdDismissed()
        }

        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            fullScreenListener?.onAdShowFailed(AdNetworkError(error.message))
        }

        override fun onAdImpression() {
            listener?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            fullScreenListener?.onAdShown()
        }
    }
    /**
     * Supplies the width and orientation for adaptive banners and receives the loaded banner size.
     * When it is null, only fixed-size Banner units can be built.
     */
    override var sizeManager: SizeManager? = null
    override val type get() = adType
    override var listener: AdNetworkListener? = null
    /**
     * Null whenever no revenue wait is open; set and cleared by launchAdPaidTimeout.
     */
    internal var pendingRevenue: CompletableDeferred<Double>? = null

    override suspend fun initialize(context: Context, config: SdkConfig) {
        // Make sure GAM app ID in RAMP and in Manifest match
        val gadAppId = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA
        ).metaData.getString("com.google.android.gms.ads.APPLICATION_ID") ?: ""
        // On a mismatch the caller is told through a gamInit event carrying an error entry, and no
        // later step of initialization runs.
        if (gadAppId != config.app.gamAppId) {
            EventBus.dispatch(
                "gamInit", true, null, mapOf(
                    "error" to "GADApplicationIdentifier in manifest does not match value in RAMP"
                )
            )
            return
        }

        // Setup COPPA
        if (config.app.childProtection == true) MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
            .setTagForUnderAgeOfConsent(TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE).build()
            .apply(MobileAds::setRequestConfiguration)
        // Suspends until the SDK's completion callback fires, so the caller resumes only after the
        // gamInit status event has been dispatched.
        suspendCoroutine { continuation ->
            MobileAds.initialize(context) {
                EventBus.dispatch(
                    "gamInit", false, null, mapOf("status" to it)
                )
                continuation.resume(Unit)
            }
        }
    }

    /**
     * Returns null when buildAdSizes yields no sizes, for example a Banner unit with an empty size
     * list, or an adaptive unit without a sizeManager width.
     */
    override fun createAdView(context: Context, adUnit: AdUnit): ViewGroup? =
        buildAdSizes(context, adUnit)?.let {
            AdManagerAdView(context).apply {
                adUnitId = adUnit.gadUnitId
                adListener = createAdListener(this)
                onPaidEventListener = paidEventListener
                // Passing several sizes lets a single request be filled with any one of them.
                setAdSizes(*it.toTypedArray())
            }
        }

    /**
     * Full-screen ads are not built in advance here; they reach the caller only through
     * listener.onAdLoaded after loadFullScreenAd.
     */
    override fun createFullScreenAd(adUnit: AdUnit): AdContent? = null

    /**
     * Views that are not Google ad views are ignored. A caller can pass a prepared
     * AdManagerAdRequest.Builder under the GAMAdRequestBuilder key to shape the request; a missing
     * value or one of another type gives a plain request.
     */
    override fun loadAdView(adView: ViewGroup, adParams: Map<String, Any?>?) {
        if (adView !is BaseAdView) return
        val builder =
            adParams?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder
        val adRequest = (builder ?: AdManagerAdRequest.Builder()).build()
        adView.loadAd(adRequest)
    }

    override fun loadFullScreenAd(
        context: Context, adUnit: AdUnit, bidResponse: AdContent?, adParams: Map<String, Any?>?
    ) {
        val builder =
            adParams?.get("GAMAdRequestBuilder") as? AdManagerAdRequest.Builder
        val adRequest = (builder ?: AdManagerAdRequest.Builder()).build()
        // Each loader attaches the shared callbacks before reporting the load. Any other mode is
        // ignored.
        when (adUnit.mode) {
            AdFormat.Interstitial -> loadInterstitialAd(
                context, adUnit.gadUnitId, adRequest
            )

            AdFormat.Rewarded -> loadRewardedAd(
                context, adUnit.gadUnitId, adRequest
            )

            AdFormat.RewardedInterstitial -> loadRewardedInterstitialAd(
                context, adUnit.gadUnitId, adRequest
            )

            AdFormat.AppOpenAd -> loadAppOpenAd(
                context, adUnit.gadUnitId, adRequest
            )

            else -> {}
        }
    }

    /**
     * The ad object must be one of the four SDK ad types set by the loaders below. The two
     * rewarded types also get a reward listener.
     */
    override fun showFullScreenAd(activity: Activity, ad: AdContent) {
        val rewardListener = OnUserEarnedRewardListener(::onUserEarnedReward)
        // A full-screen ad's paid event comes with its impression at show, so the revenue wait
        // starts here and not at load.
        launchAdPaidTimeout()
        when (val adObj = ad.adObject) {
            is AdManagerInterstitialAd -> adObj.show(activity)
            is RewardedAd -> adObj.show(activity, rewardListener)
            is RewardedInterstitialAd -> adObj.show(activity, rewardListener)
            is AppOpenAd -> adObj.show(activity)

        }
    }

    /**
     * Only Google ad views are destroyed; any other view is left alone.
     */
    override fun destroyAdView(adView: ViewGroup) {
        if (adView !is BaseAdView) return
        adView.destroy()
    }

    override fun destroyFullScreenAd(ad: AdContent) {}

    /**
     * Banner mode uses the unit's fixed sizes. Anchored and inline modes compute a single adaptive
     * size from sizeManager's width. Every other mode yields null.
     */
    private fun buildAdSizes(context: Context, adUnit: AdUnit): List<AdSize>? = when {
        adUnit.mode == AdFormat.Banner -> adUnit.gadSizes?.let {
            // For example, gadSizes [(320,50), (300,250)] gives two AdSize values for setAdSizes,
            // while an empty or null list gives null.
            if (it.isNotEmpty()) it.map { size -> AdSize(size.width, size.height) } else null
        }

        else -> sizeManager?.let {
            // A null width means no adaptive size can be computed, so no view is created.
            it.width?.let { adWidth ->
                when (adUnit.mode) {
                    AdFormat.BannerAnchored -> listOf(
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                            context, adWidth
                        )
                    )

                    // Inline sizes follow sizeManager's reported orientation. An orientation that
                    // is neither landscape nor portrait falls back to the device's current one.
                    AdFormat.BannerInline -> when (sizeManager?.orientation) {
                        Configuration.ORIENTATION_LANDSCAPE -> listOf(
                            AdSize.getLandscapeInlineAdaptiveBannerAdSize(
                                context, adWidth
                            )
                        )

                        Configuration.ORIENTATION_PORTRAIT -> listOf(
                            AdSize.getPortraitInlineAdaptiveBannerAdSize(
                                context, adWidth
                            )
                        )

                        else -> listOf(
                            AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(
                                context, adWidth
                            )
                        )
                    }

                    else -> null
                }
            }
        }
    }

    /**
     * One listener is created per view. Each event is forwarded to the adapter's current listener
     * at the time the event fires.
     */
    private fun createAdListener(adView: AdManagerAdView): AdListener {
        return object : AdListener() {
            /**
             * Held weakly, so this listener does not keep the view reachable.
             */
            private val viewRef = WeakReference(adView)

            override fun onAdClicked() {
                listener?.onAdClicked()
            }

            override fun onAdClosed() {
                listener?.onAdClosed()
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                listener?.onAdLoadFailed(AdNetworkError(adError.message))
            }

            override fun onAdImpression() {
                listener?.onAdImpression()
            }

            override fun onAdLoaded() {
                // If the view has already been collected, the load is not reported at all.
                val thisAdView = viewRef.get() ?: return

                // Reports the size actually filled, which matters when several sizes or an
                // adaptive size were requested.
                thisAdView.adSize?.also { size ->
                    sizeManager?.onSizeChanged(size.width, size.height)
                }
                listener?.onAdLoaded(
                    AdContent(adType, thisAdView, null)
                )
                // For banners, the revenue wait starts at load, and each later load of the same
                // view starts a new wait.
                launchAdPaidTimeout()
            }

            override fun onAdOpened() {
                listener?.onAdOpened()
            }
        }
    }

    /**
     * Loads an app-open ad; the three loaders below follow the same flow for their own ad types.
     */
    private fun loadAppOpenAd(context: Context, gadUnitId: String, request: AdManagerAdRequest) {
        AppOpenAd.load(
            context, gadUnitId, request, object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Both callbacks are set before the load is reported, so show events and paid
                    // events from this ad reach the adapter.
                    ad.fullScreenContentCallback = fullScreenCallback
                    ad.onPaidEventListener = paidEventListener
                    listener?.onAdLoaded(AdContent(adType, ad, null))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(AdNetworkError(adError.message))
                }
            })
    }

    private fun loadInterstitialAd(context: Context, gadUnitId: String, request: AdManagerAdRequest) {
        AdManagerInterstitialAd.load(
            context, gadUnitId, request, object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: AdManagerInterstitialAd) {
                    ad.fullScreenContentCallback = fullScreenCallback
                    ad.onPaidEventListener = paidEventListener
                    listener?.onAdLoaded(AdContent(adType, ad, null))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(AdNetworkError(adError.message))
                }
            })
    }

    private fun loadRewardedAd(context: Context, gadUnitId: String, request: AdManagerAdRequest) {
        RewardedAd.load(
            context, gadUnitId, request, object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    ad.fullScreenContentCallback = fullScreenCallback
                    ad.onPaidEventListener = paidEventListener
                    listener?.onAdLoaded(AdContent(adType, ad, null))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(AdNetworkError(adError.message))
                }
            })
    }

    private fun loadRewardedInterstitialAd(context: Context, gadUnitId: String, request: AdManagerAdRequest) {
        RewardedInterstitialAd.load(
            context, gadUnitId, request, object : RewardedInterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedInterstitialAd) {
                    ad.fullScreenContentCallback = fullScreenCallback
                    ad.onPaidEventListener = paidEventListener
                    listener?.onAdLoaded(AdContent(adType, ad, null))
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    listener?.onAdLoadFailed(AdNetworkError(adError.message))
                }
            })
    }

    /**
     * The elvis operator makes the result Unit even when the listener is not a
     * FullScreenAdListener, so this reference fits OnUserEarnedRewardListener.
     */
    private fun onUserEarnedReward(reward: RewardItem) =
        (listener as? FullScreenAdListener)?.onReward(
            reward.type, reward.amount
        ) ?: Unit

    // Waits up to five seconds for the paid event and reports its revenue, or 0 if none arrived
    internal fun launchAdPaidTimeout(): Job = launch(start = CoroutineStart.UNDISPATCHED) {
        // Created at once in the caller's thread, so a paid event that follows the call reaches
        // it. A later call replaces the deferred of an earlier wait.
        pendingRevenue = CompletableDeferred()
        // For example, a paid event two seconds in yields its value at that point; with no event
        // within 5000 ms the result is null.
        val revenue = withTimeoutOrNull(5000L) {
            pendingRevenue?.await()
        }
        // Clearing the slot makes paidEventListener drop paid events that arrive after this wait
        // ends.
        pendingRevenue = null
        // A timeout is reported as 0.0, so exactly one onAdRevenue call follows each wait.
        listener?.onAdRevenue(revenue ?: 0.0)
    }

}
