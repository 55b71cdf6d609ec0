/*
 * Holds one parsed ad unit's settings as an immutable value. Equality, hashing and the printed
 * form use all ten constructor properties, so two configs read from the same JSON compare equal.
 */
package config

import com.melrelix.playwiresdk.AdUnitBidding

/**
 * sizes keeps a null entry for each size array that could not be read, and bids keeps a null entry
 * for each unrecognized bidder, so malformed input never shortens either list.
 */
internal class AdUnitConfig (
    val alias: String,
    val unit: AdUnitType,
    val code: String,
    val bidding: AdUnitBidding?,
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,
    val sizes: List<List<Int>?>,
    val refresh: PWRampConfigAdUnitRefresh?,
    val includeNative: Boolean,
    val bids: List<BidConfig?>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdUnitConfig) return false
        if (alias != other.alias) return false
        if (unit != other.unit) return false
        if (code != other.code) return false
        if (bidding != other.bidding) return false
        if (appLovinUnitId != other.appLovinUnitId) return false
        if (appLovinRatio != other.appLovinRatio) return false
        if (sizes != other.sizes) return false
        if (refresh != other.refresh) return false
        if (includeNative != other.includeNative) return false
        if (bids != other.bids) return false
        return true
    }
    /**
     * Combines every property with the 31-multiplier pattern. Nullable properties such as bidding
     * and appLovinRatio use Kotlin's null-safe hashCode, which gives 0 for null, so hashing stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        val result = alias.hashCode()
        val result1 = 31 * result + unit.hashCode()
        val result2 = 31 * result1 + code.hashCode()
        val result3 = 31 * result2 + bidding.hashCode()
        val result4 = 31 * result3 + appLovinUnitId.hashCode()
        val result5 = 31 * result4 + appLovinRatio.hashCode()
        val result6 = 31 * result5 + sizes.hashCode()
        val result7 = 31 * result6 + refresh.hashCode()
        val result8 = 31 * result7 + includeNative.hashCode()
        return 31 * result8 + bids.hashCode()
    }
    /**
     * The printed label is PWRampConfig_AdUnit rather than the class name, so log searches must
     * use that prefix.
     */
    override fun toString(): String {
        return "PWRampConfig_AdUnit(alias=$alias, unit=$unit, code=$code, bidding=$bidding, appLovinUnitId=$appLovinUnitId, " +
                "appLovinRatio=$appLovinRatio, sizes=$sizes, refresh=$refresh, includeNative=$includeNative, bids=$bids)"
    }
}
