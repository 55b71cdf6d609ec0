/*
 * Holds one bidder entry of an ad unit: the bidder, its optional placement parameters and its
 * optional size list, all three used for equality and hashing.
 */
package config

internal class BidConfig(
    val bidder: Bidder,
    val params: AmazonPlacement?,
    val sizes: List<List<Int>?>?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BidConfig) return false
        if (bidder != other.bidder) return false
        if (params != other.params) return false
        if (sizes != other.sizes) return false
        return true
    }

    /**
     * A null params or sizes hashes to 0 through Kotlin's nullable hashCode, which matches equals
     * treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = bidder.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + sizes.hashCode()
        return result
    }

    override fun toString(): String {
        return "PWRampConfig_AdUnit_Bid(bidder=$bidder, params=$params, sizes=$sizes)"
    }
}
