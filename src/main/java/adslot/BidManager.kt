/*
 * Creates one bidder for each ad unit config of the named ad unit, loads them all at once, and
 * picks one ad request. startBidding runs a single time per instance. It awaits every load on a
 * background dispatcher, then selects on the main thread and calls back. EventBus gets timed start
 * and end events.
 */
package adslot

import adnetwork.AdContent
import adtracking.AdSlotListener
import android.content.Context
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.AdUnitConfig
import com.melrelix.playwiresdk.EventBus
import com.melrelix.playwiresdk.Strategy
import com.melrelix.playwiresdk.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class BidManager(
    private val adUnitName: String,
    configProvider: AdUnitProvider,
    private val listener: AdSlotListener?,
) {
    /**
     * This is null for an unknown name; then no bidders are created, and bidding finishes with no
     * selected request.
     */
    private val adUnit = configProvider.findAdUnitConfig(adUnitName)
    internal val bidders = mutableListOf<AdBidder>()

    private var biddingStarted = false

    private fun runSelection(finishedBidding: () -> Unit) {
        // An unknown ad unit has no bidders, and bidding still finishes.
        val adUnit = adUnit ?: return finishedBidding()
        val successBidders = getBiddersWithRequest()
        if (successBidders.isNotEmpty()) {
            // Only Priority exists, and a missing strategy counts as Priority. It picks the first
            // bidder in list order that has a request, not the first one to respond.
            when (adUnit.strategy ?: Strategy.Priority) {
                Strategy.Priority ->
                    selectedRequest = getWinningRequest(successBidders)
            }
        }
        finishedBidding()
    }

    var selectedRequest: BuilderHolder? = null
        private set

    var logContext: Map<String, Any> = HashMap()
        set(value) {
            field = value
            // Each bidder gets its own copy of the map plus its position, e.g. the second bidder
            // gets bidderIndex 1.
            bidders.forEachIndexed { index, bidder ->
                val bidderContext = HashMap(field)
                bidderContext["bidderIndex"] = index
                bidder.logContext = bidderContext
            }
        }

    private fun createBidder(
        adUnit: AdUnit,
        index: AdUnitConfig,
        configProvider: AdUnitProvider
    ): AdBidder? {
        // A config whose server config or bidder type isn't found is skipped, so there can be
        // fewer bidders than ad unit configs.
        val serverConfig = configProvider.findNetworkConfig(index.serverConfig) ?: return null
        val bidder = configProvider.createBidder(serverConfig.serverType) ?: return null
        // This is set before the bidder joins the list, because the bidder's logContext setter
        // reads config.
        bidder.config = BidderConfig(
            adUnit,
            index,
            serverConfig,
        )
        return bidder
    }

    private fun loadBidders(configProvider: AdUnitProvider) {
        adUnit?.run {
            adUnitConfigs?.forEach { index ->
                createBidder(this, index, configProvider)?.let { bidder -> bidders += bidder }
            }
        }
    }

    init {
        loadBidders(configProvider)
    }

    fun getBiddersWithRequest(): MutableList<AdBidder> {
        val outBidders = mutableListOf<AdBidder>()
        bidders.forEach { bidder ->
            if (bidder.config.adRequestHolder != null) {
                outBidders += bidder
            }
        }
        return outBidders
    }

    fun getWinningRequest(successBidders: MutableList<AdBidder>): BuilderHolder {
        // Callers pass a non-empty list in which every bidder has a request, so the index and the
        // !! hold.
        return successBidders[0].config.adRequestHolder!!
    }

    fun startBidding(
        context: Context,
        adContents: List<AdContent>,
        onBidLoaded: () -> Unit
    ) {
        // A repeat call returns at once, so its onBidLoaded never runs.
        if (biddingStarted) {
            return
        }

        biddingStarted = true

        val startBiddingTimestamp = EventBus.timestamp()
        EventBus.dispatch(
            "biddingStart",
            critical = false,
            logContext,
            mapOf("timestamp" to startBiddingTimestamp)
        )

        launch(Dispatchers.Default) {
            bidders.map { bidder ->
                bidder.setupAdContents(adContents)
                async {
                    listener?.onBidderRequested(bidder.type)
                    bidder.load(context)
                    listener?.onBidderResponded(bidder.type)
                }
            }.awaitAll()
            // This runs only after every bidder's load has returned.
            withContext(Dispatchers.Main) {
                runSelection(onBidLoaded)
            }

            val endBiddingTimestamp = EventBus.timestamp()
            EventBus.dispatch(
                "biddingEnd",
                critical = false,
                logContext,
                mapOf(
                    "timestamp" to endBiddingTimestamp,
                    "duration" to endBiddingTimestamp - startBiddingTimestamp
                )
            )
        }
    }
}
