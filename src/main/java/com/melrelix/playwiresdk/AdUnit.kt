/*
 * Describes one ad unit: its format, unit IDs, sizes, refresh, bidding and custom targeting
 * values.
 */
package com.melrelix.playwiresdk

/**
 * Several fields are arrays, so the generated equals and hashCode compare them by identity rather
 * than contents.
 */
data class AdUnit(
    val name: String,
    val adUnitConfigs: Array<AdUnitConfig>?,

    /** @see Strategy **/
    val strategy: Strategy?,
    val mode: AdFormat,
    val autorefreshTime: Double?,
    val refresh: BannerRefresh?,

    val gadUnitId: String,
    // AppLovin
    val appLovinUnitId: String?,
    val appLovinRatio: Double?,

    val gadSizes: Array<PWAdSize>?,
    val includeNative: Boolean,

    val bidding: AdUnitBidding?,
    val customTargets: Map<String, Array<String>>?,
)
