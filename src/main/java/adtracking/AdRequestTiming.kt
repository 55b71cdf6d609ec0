package adtracking

import adnetwork.AdNetworkType
import com.melrelix.playwiresdk.BidderType
import java.util.concurrent.ConcurrentHashMap

/**
 * Timing context for a single ad request lifecycle. Carries all timing state
 * (marks for T0/T1, bidder request/response marks) and computed durations
 * (total, response, render) through the request lifecycle.
 *
 * Denormalized from [AdSlotState] — this class is not a wrapper around [AdSlotState].
 */
class AdRequestTiming(
    val adUnitAlias: String,
    val adNetworkType: AdNetworkType?,
    val requestKey: RequestKey
) {
    // --- Timing marks ---
    private var startTime: Long? = null
    /**
     * Set when the response arrives. responseTime counts from here, while totalTime counts from
     * startTime.
     */
    private var markTime: Long? = null

    // --- Computed durations ---
    var totalTime: Long? = null
        private set
    var responseTime: Long? = null
        private set
    var renderTime: Long? = null
        private set

    // --- Bidder tracking ---
    private val bidderStarts = ConcurrentHashMap<BidderType, Long>()
    val bidderDurations = ConcurrentHashMap<BidderType, Long>()

    // --- Mark transitions ---

    fun markStart() {
        startTime = System.currentTimeMillis()
    }

    fun markResponse() {
        markTime = System.currentTimeMillis()
    }

    // --- Duration computation ---

    fun updateRenderTime() {
        val start = startTime
        if (start != null) {
            // Counts from request start, so it includes the response wait. Nothing is set if
            // markStart never ran.
            renderTime = System.currentTimeMillis() - start
        }
    }

    fun updateElapsed() {
        val start = startTime
        val resp = markTime
        // Both marks are required; if either is missing, both durations keep their earlier values.
        if (start != null && resp != null) {
            val markEnd = System.currentTimeMillis()
            totalTime = markEnd - start
            // Example: start 1000, response 1400, end 1900 gives totalTime 900 and responseTime
            // 500.
            responseTime = markEnd - resp
        }
    }

    // --- Bidder methods ---

    fun bidderRequested(bidderType: BidderType) {
        bidderStarts[bidderType] = System.currentTimeMillis()
    }

    fun bidderResponded(bidderType: BidderType) {
        val end = System.currentTimeMillis()
        val start = bidderStarts[bidderType]
        if (start != null) {
            bidderDurations[bidderType] = end - start
        }
        // The start is dropped even when none was recorded, so a repeated response records
        // nothing.
        bidderStarts.remove(bidderType)
    }
}
