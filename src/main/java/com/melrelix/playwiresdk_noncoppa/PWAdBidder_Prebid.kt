/*
 * Fetches Prebid Mobile bids for the configured ad unit, through either Google Ad Manager or
 * AppLovin MAX mediation. The companion configures the global Prebid SDK from server settings and
 * registers this bidder, and load then starts one coroutine for each live ad content. GAM contents
 * use Prebid ad units that fill an AdManagerAdRequest.Builder, and AppLovin contents use mediation
 * ad units that wrap the MAX view or interstitial. Each Prebid callback is turned into a
 * suspending call with suspendCoroutine and reports success or failure, with its duration, through
 * EventBus.
 */
package com.melrelix.playwiresdk_noncoppa

import adnetwork.AdContent
import adnetwork.AdNetworkType
import android.content.Context
import android.os.Handler
import android.os.Looper
import adslot.AdBidder
import adslot.BuilderHolder
import com.applovin.mediation.adapters.prebid.utils.MaxMediationBannerUtils
import com.applovin.mediation.adapters.prebid.utils.MaxMediationInterstitialUtils
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.SdkConfig as Config
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.RallavelSdkManager
import com.melrelix.playwiresdk.AdFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.prebid.mobile.AdSize
import org.prebid.mobile.BannerAdUnit
import org.prebid.mobile.InterstitialAdUnit
import org.prebid.mobile.OnCompleteListener
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.TargetingParams
import org.prebid.mobile.api.data.AdUnitFormat
import org.prebid.mobile.api.data.FetchDemandResult
import org.prebid.mobile.api.mediation.MediationBannerAdUnit
import org.prebid.mobile.api.mediation.MediationInterstitialAdUnit
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener
import java.util.EnumSet
import kotlin.coroutines.Continuation

class PWAdBidder_Prebid : AdBidder() {
    override val type = BidderType.Prebid

    // Init and Config Network ---------------------------------

    companion object {
        /**
         * Passes a null listener, so nothing signals when initialization finishes;
         * configureNetwork only calls this from a main-thread post.
         */
        private fun initPrebid(context: Context, serverConfig: AdServerConfig) {
            PrebidMobile.initializeSdk(context, serverConfig.host, null)
        }

        fun configureNetwork(context: Context, config: Config, serverConfig: AdServerConfig) {

            // If host or account is missing, nothing is configured and Prebid is not initialized
            // from here.
            if (serverConfig.host != null && serverConfig.account != null) {

                PrebidMobile.setPrebidServerAccountId(serverConfig.account)
                // A null useGeo turns location sharing off.
                PrebidMobile.setShareGeoLocation(serverConfig.useGeo ?: false)
                serverConfig.timeout?.let{ PrebidMobile.setTimeoutMillis(it.toInt()) }
                RallavelSdkManager.config?.app?.storeUrl?.let {  TargetingParams.setStoreUrl(it) }
                // The COPPA flag is only ever set, and only when childProtection is true; false or
                // null leaves any earlier setting unchanged.
                RallavelSdkManager.config?.app?.childProtection?.let{ if (it == true)TargetingParams.setSubjectToCOPPA(true) }
                RallavelSdkManager.config?.om?.let{
                    TargetingParams.setOmidPartnerName(it.partnerName)
                    TargetingParams.setOmidPartnerVersion(it.partnerVersion)
                }

                // Prebid is initialized on the main thread
                Handler(Looper.getMainLooper()).post {
                    // This runs after configureNetwork has returned, so callers cannot assume
                    // Prebid is initialized at that point, though the setters above have already
                    // been applied.
                    initPrebid(context, serverConfig)
                }
            }
        }

        fun register(context: Context) {
            RallavelSdkManager.registerBidder(PWAdBidder_Prebid::class, BidderType.Prebid)
        }
    }

    // Load Bidder ---------------------------------
    // bidder specific implementation

    private fun createFetchListener(cont: Continuation<Boolean>, startTime: Long): OnFetchCompleteListener {
        // Used by both AppLovin paths, this reports before it resumes. Any result other than
        // SUCCESS passes its enum name as the error. Prebid must call it once per fetch, because a
        // second resume of the same continuation throws.
        return OnFetchCompleteListener { fetchResultCode ->
            if (fetchResultCode == FetchDemandResult.SUCCESS) {
                reportSuccess(startTime)
                cont.resume(true)
            } else {
                reportFailure(fetchResultCode.name, startTime)
                cont.resume(false)
            }
        }
    }

    /**
     * Used on the GAM paths. On success the builder, which now carries Prebid targeting, is stored
     * before reportSuccess runs, so the success event's response field contains it. A failure
     * leaves config.adRequestHolder as it was.
     */
    private fun createCompleteListener(cont: Continuation<Boolean>, builder: AdManagerAdRequest.Builder, startTime: Long): OnCompleteListener {
        return OnCompleteListener { resultCode ->
            if (resultCode == ResultCode.SUCCESS) {
                config.adRequestHolder = BuilderHolder(builder)
                reportSuccess(startTime)
                cont.resume(true)
            } else {
                reportFailure(resultCode.name, startTime)
                cont.resume(false)
            }
        }
    }

    /**
     * awaitAll waits for every fetch, and the Boolean results are thrown away. If one child
     * throws, its siblings are cancelled and the exception propagates. The finally block clears
     * the ad contents after success, failure or cancellation.
     */
    override suspend fun load(context: Context) {

        // Bids for all live ad contents are requested in parallel

        try {
            withContext(Dispatchers.IO) {
                getLiveAdContents().map {
                    async {
                        when (it.type) {
                            AdNetworkType.GAM -> loadGam()
                            AdNetworkType.APP_LOVIN -> loadBidder(context, it)
                        }
                    }
                }.awaitAll()
            }
        } finally {
            clearAdContents()
        }
    }

    private suspend fun loadBidder(context: Context, ad: AdContent): Boolean {
        // Only Banner and Interstitial modes fetch; any other mode returns false without making a
        // request.
        return when (config.adUnit.mode) {
            AdFormat.Banner -> loadAppLovinBanner(ad)
            AdFormat.Interstitial -> loadAppLovinInterstitial(context, ad)
            else -> false
        }
    }

    private suspend fun loadAppLovinBanner(ad: AdContent): Boolean {

        // With no sizes, or an empty list, this returns false before any request. The first size
        // becomes the primary size.
        val firstSize = config.adUnitConfig.adSizes?.firstOrNull() ?: return false
        val size = AdSize(firstSize.width, firstSize.height)
        // The ad object must be a MaxAdView; anything else returns false.
        val adView = ad.adObject as? MaxAdView ?: return false
        val bannerAdUnit = MediationBannerAdUnit(
            adView.context, config.adUnitConfig.adUnitId, size,
            MaxMediationBannerUtils(adView))
        // Turns off automatic refresh, so demand is fetched only by the call below.
        bannerAdUnit.setRefreshInterval(0)
        bannerAdUnit.stopRefresh()
        // For sizes [320x50, 300x250, 728x90], 320x50 is the primary size and the other two are
        // added here; a list with one size skips this call.
        config.adUnitConfig.adSizes?.drop(1)?.takeIf { it.isNotEmpty() }?.let { additionalSizes ->
            bannerAdUnit.addAdditionalSize(*additionalSizes.map { AdSize(it.width, it.height) }.toTypedArray())
        }
        // The start time is taken just before the fetch, and the coroutine suspends until
        // createFetchListener resumes it.
        return suspendCoroutine { cont ->
            bannerAdUnit.fetchDemand(createFetchListener(cont, EventBus.timestamp()))
        }

    }

    private suspend fun loadAppLovinInterstitial(context: Context, ad: AdContent): Boolean {

        // The ad object must be a MaxInterstitialAd; anything else returns false.
        val adView = ad.adObject as? MaxInterstitialAd ?: return false
        // Accepts both banner and video demand, and uses the context passed to load rather than
        // one taken from the ad object.
        val interstitialAdUnit = MediationInterstitialAdUnit(
            context, config.adUnitConfig.adUnitId,
            EnumSet.of(AdUnitFormat.BANNER, AdUnitFormat.VIDEO),
            MaxMediationInterstitialUtils(adView)
        )
        return suspendCoroutine { cont ->
            interstitialAdUnit.fetchDemand(createFetchListener(cont, EventBus.timestamp()))
        }
    }

    private suspend fun loadGam(): Boolean {
        // Same mode dispatch as loadBidder, with unsupported modes returning false.
        return when (config.adUnit.mode) {
            AdFormat.Banner -> loadGAMBanner()
            AdFormat.Interstitial -> loadGAMInterstitial()
            else -> false
        }
    }

    private suspend fun loadGAMBanner(): Boolean {

        // Null or empty returns false, as on the AppLovin path. sizes[0] below needs an entry.
        val sizes = config.adUnitConfig.adSizes?.takeIf { it.isNotEmpty() } ?: return false
        val adUnit = BannerAdUnit(config.adUnitConfig.adUnitId, sizes[0].width, sizes[0].height)
        // Index 0 is skipped because the constructor already used it; with two sizes,
        // addAdditionalSize is called once.
        for ((index, size) in sizes.withIndex()) {
            if (index != 0)
                adUnit.addAdditionalSize(size.width, size.height)
        }

        return suspendCoroutine { cont ->
            val startTime = EventBus.timestamp()
            // A new builder is made for each fetch; Prebid adds its targeting to it, and it is
            // stored only if the fetch succeeds.
            val builder = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(builder, createCompleteListener(cont, builder, startTime))
        }

    }


    private suspend fun loadGAMInterstitial(): Boolean {

        // Interstitials need no size list, only the unit id.
        val adUnit = InterstitialAdUnit(config.adUnitConfig.adUnitId)
        return suspendCoroutine { cont ->
            val startTime = EventBus.timestamp()
            val builder = AdManagerAdRequest.Builder()
            adUnit.fetchDemand(builder, createCompleteListener(cont, builder, startTime))
        }

    }

    //utills

    private fun reportFailure(error: String, startTime: Long) {

        // Duration is the difference between two EventBus.timestamp() readings, so it is in
        // whatever unit that clock uses.
        val timeStamp = EventBus.timestamp()
        EventBus.dispatch(
            "prebidRequestFail",
            true,
            logContext,
            mapOf(
                "error" to error,
                "timestamp" to timeStamp,
                "duration" to timeStamp - startTime,
            )
        )
    }

    private fun reportSuccess(startTime: Long) {

        val timeStamp = EventBus.timestamp()
        EventBus.dispatch(
            "prebidRequestSuccess",
            false,
            logContext,
            mapOf(
                "response" to (config.adRequestHolder ?: HashMap<String,Any>()),
                "timestamp" to timeStamp,
                "duration" to timeStamp - startTime,
            )
        )
    }
}
