/*
 * Runs Amazon bid requests for each live ad content of an ad unit and hands the results to the ad
 * network that will show the ad. load picks banner or interstitial by the unit's mode, builds one
 * DTBAdRequest per content, and waits on all of them in parallel by turning each SDK callback into
 * a suspended coroutine. On success the response is stored either as a GAM request builder in
 * config.adRequestHolder or as a local extra on the AppLovin MAX object; on failure the error is
 * stored for MAX only. Each outcome is logged through EventBus with its duration, and contents are
 * cleared after loading, even if it throws.
 */
package com.melrelix.playwiresdk_noncoppa

import adslot.AdBidder
import adslot.BuilderHolder
import android.content.Context
import com.amazon.device.ads.AdError
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.DTBAdUtil
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.RallavelSdkManager
import com.melrelix.playwiresdk.SdkConfig
import adnetwork.AdContent
import adnetwork.AdNetworkType
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class PWAdBidder_Amazon : AdBidder() {

    override val type: BidderType = BidderType.Amazon

    /**
     * Attaches and logs before resuming, so the awaiting coroutine sees the content already
     * updated; resumes with true on success and false on failure, and startTime is taken when the
     * request is issued.
     */
    private fun createCallback(
        continuation: Continuation<Boolean>,
        content: AdContent,
        startTime: Long
    ) = object : DTBAdCallback {

        override fun onFailure(adError: AdError) {
            attachAdError(content, adError)
            logRequestFailure(adError, startTime)
            continuation.resume(false)
        }

        override fun onSuccess(dtbAdResponse: DTBAdResponse) {
            attachAdResponse(content, dtbAdResponse)
            logRequestSuccess(dtbAdResponse, startTime)
            continuation.resume(true)
        }
    }

    /**
     * The when has no else branch, so it must cover every AdNetworkType; adding a network type
     * will not compile until a branch is added here.
     */
    private fun createRequest(networkType: AdNetworkType): DTBAdRequest {
        val networkInfo = DTBAdNetworkInfo(
            when (networkType) {
                AdNetworkType.GAM -> DTBAdNetwork.GOOGLE_AD_MANAGER

                AdNetworkType.APP_LOVIN -> DTBAdNetwork.MAX
            }
        )

        return DTBAdRequest(networkInfo)
    }

    private fun attachAdError(content: AdContent, error: AdError) {
        when (content.type) {
            AdNetworkType.GAM -> Unit

            // Tries MaxAdView first and falls back to MaxInterstitialAd only when that cast fails;
            // if adObject is neither, nothing is stored.
            AdNetworkType.APP_LOVIN -> {
                (content.adObject as? MaxAdView)
                    ?.setLocalExtraParameter(AD_ERROR_KEY, error)
                    ?: (content.adObject as? MaxInterstitialAd)
                        ?.setLocalExtraParameter(AD_ERROR_KEY, error)
            }
        }
    }

    private fun attachAdResponse(content: AdContent, response: DTBAdResponse) {
        when (content.type) {
            AdNetworkType.GAM -> {
                // A null builder leaves the holder unchanged; because config is shared by all
                // contents, the last successful GAM response wins.
                DTBAdUtil.createAdManagerAdRequestBuilder(response)
                    ?.let { config.adRequestHolder = BuilderHolder(it) }
            }

            AdNetworkType.APP_LOVIN -> {
                (content.adObject as? MaxAdView)
                    ?.setLocalExtraParameter(AD_RESPONSE_KEY, response)
                    ?: (content.adObject as? MaxInterstitialAd)
                        ?.setLocalExtraParameter(AD_RESPONSE_KEY, response)
            }
        }
    }

    /**
     * Issues one request per live content, all started together with async, and returns only after
     * every callback has resumed; the Boolean results are dropped.
     */
    private suspend fun loadBanner() {
        withContext(Dispatchers.IO) {
            getLiveAdContents()
                .map { content ->
                    createRequest(content.type).apply {
                        // When adSizes is null no sizes are set; sizes 320x50 and 300x250 become
                        // two DTBAdSize entries, both using the ad unit id as slot.
                        config.adUnitConfig.adSizes
                            ?.let { sizes ->
                                val slot = config.adUnitConfig.adUnitId
                                sizes.map { DTBAdSize(it.width, it.height, slot) }
                            }
                            ?.toTypedArray()
                            ?.let { setSizes(*it) }
                    }
                        .let { request ->
                            async {
                                // Suspends until the SDK calls onSuccess or onFailure, so a
                                // request that never calls back keeps loading waiting.
                                suspendCoroutine<Boolean> { continuation ->
                                    request.loadAd(createCallback(continuation, content, EventBus.timestamp()))
                                }
                            }
                        }
                }
                .awaitAll()
        }
    }

    private suspend fun loadInterstitial() {
        withContext(Dispatchers.IO) {
            getLiveAdContents()
                .map { content ->
                    createRequest(content.type).apply {
                        // Interstitials use one fixed interstitial size keyed by the ad unit id
                        // instead of the configured sizes.
                        setSizes(DTBAdSize.DTBInterstitialAdSize(config.adUnitConfig.adUnitId))
                    }
                        .let { request ->
                            async {
                                suspendCoroutine<Boolean> { continuation ->
                                    request.loadAd(createCallback(continuation, content, EventBus.timestamp()))
                                }
                            }
                        }
                }
        }
            .awaitAll()
    }

    private fun logRequestFailure(error: AdError, startTime: Long) {
        val timestamp = EventBus.timestamp()

        // Duration is the callback time minus the issue time, so a request sent at 1000 and
        // failing at 1350 reports 350.
        EventBus.dispatch(
            "amazonRequestFail",
            true,
            logContext,
            mapOf(
                "error" to error.message,
                "timestamp" to timestamp,
                "duration" to (timestamp - startTime),
            ),
        )
    }

    private fun logRequestSuccess(response: DTBAdResponse, startTime: Long) {
        val timestamp = EventBus.timestamp()

        EventBus.dispatch(
            "amazonRequestSuccess",
            false,
            logContext,
            mapOf(
                "response" to response,
                "timestamp" to timestamp,
                "duration" to (timestamp - startTime),
            ),
        )
    }

    override suspend fun load(context: Context) {
        try {
            // Modes other than Banner and Interstitial make no request, but the finally block
            // still clears contents.
            when (config.adUnit.mode) {
                AdFormat.Banner -> {
                    loadBanner()
                }

                AdFormat.Interstitial -> {
                    loadInterstitial()
                }

                else -> {}
            }
        } finally {
            clearAdContents()
        }
    }

    companion object {

        /**
         * Key under which the Amazon response is set as a local extra parameter on the MAX ad
         * object.
         */
        private const val AD_RESPONSE_KEY = "amazon_ad_response"

        private const val AD_ERROR_KEY = "amazon_ad_error"

        fun configureNetwork(
            context: Context,
            config: SdkConfig,
            serverConfig: AdServerConfig,
        ) {
            // Without an account the function returns before any other AdRegistration setting is
            // changed; registration is given the application context.
            serverConfig.account
                ?.also { AdRegistration.getInstance(it, context.applicationContext) }
                ?: return

            AdRegistration.useGeoLocation(serverConfig.useGeo ?: false)
            // A missing isTest counts as false, and testing and logging are always switched
            // together.
            val isTest = serverConfig.isTest ?: false
            AdRegistration.enableTesting(isTest)
            AdRegistration.enableLogging(isTest)
        }

        fun register(context: Context) {
            // The context argument is not used; only the class is registered, under
            // BidderType.Amazon.
            RallavelSdkManager.registerBidder(PWAdBidder_Amazon::class, BidderType.Amazon)
        }
    }
}
