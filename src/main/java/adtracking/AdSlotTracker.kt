package adtracking

import analytics.AnalyticsReporter
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.RallavelSdkManager

/**
 * Accumulates per-request state as an ad loads and emits analytics events.
 */
class AdSlotTracker(
    private val provider: SessionProvider? = RallavelSdkManager.sdkComponent,
    private var slotState: AdSlotState,
) : AdSlotListener {

    /** Mutable timing context for the current request lifecycle; null between requests. */
    private var request: AdRequestTiming? = null

    private fun getTracker(): AnalyticsReporter = AnalyticsReporter.getInstance()

    /** Called when the ad request is sent. Starts the T0 timer. */
    override fun onRequestStarted() {
        // Without a provider no request is created, so every later callback sees null and does
        // nothing.
        val p = provider ?: return
        request = AdRequestTiming(slotState.adUnitAlias, slotState.adNetworkType, p.createRequestKey()).also { it.markStart() }
        getTracker().trackAdRequest(request!!.requestKey, slotState)
    }

    /** Called when bid processing finishes. Reports the impression with its CPM. */
    override fun onBidCompleted(cpm: Double) {
        val finishedRequest = request ?:return
        // Render time covers request start up to bid completion.
        finishedRequest.updateRenderTime()

        getTracker().trackImpression(finishedRequest.requestKey, slotState, cpm)
        getTracker().trackFullAdLoadToImpression(finishedRequest)
        // Clearing ends this lifecycle, so later response, bidder and close callbacks do nothing
        // until the next onRequestStarted.
        request = null
    }

    /** Called when slot closes. Emits the full response event + benchmarks. */
    override fun onSlotClosed(wasMissed: Boolean) {
        val finishedRequest = request ?: return
        // This needs both start and response marks; otherwise the durations sent below stay unset.
        finishedRequest.updateElapsed()
        getTracker().trackAdResponse(finishedRequest.requestKey, slotState, wasMissed)
        getTracker().trackBenchmarks(finishedRequest)
    }

    /** Called when the ad response arrives. Marks the response time. */
    override fun onResponseReceived() {
        request?.markResponse()
    }

    /** Called when a bidder request is sent */
    override fun onBidderRequested(bidderType: BidderType) {
        request?.bidderRequested(bidderType)
    }

    /** Called when a bidder responds. Stores the bidder timeDiff. */
    override fun onBidderResponded(bidderType: BidderType) {
        request?.bidderResponded(bidderType)
    }

    /** Called on a refresh — bumps the refresh count on the slot state. */
    override fun onRefreshCountIncremented() {
        // The state is immutable, so a copy replaces it. Events already sent keep the old count.
        slotState = slotState.copy(refreshCount = slotState.refreshCount + 1)
    }

}
