/*
 * Callbacks one ad slot fires for analytics; bidder events carry the bidder type, and a completed
 * bid carries its CPM.
 */
package adtracking

import com.melrelix.playwiresdk.BidderType

/** The steps of one ad slot's request lifecycle, reported by the ads for analytics. */
interface AdSlotListener {
    fun onRequestStarted()
    fun onResponseReceived()
    fun onBidCompleted(cpm: Double)
    fun onSlotClosed(wasMissed: Boolean)
    fun onBidderRequested(bidderType: BidderType)
    fun onBidderResponded(bidderType: BidderType)
    fun onRefreshCountIncremented()
}
