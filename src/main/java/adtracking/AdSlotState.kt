package adtracking

import adnetwork.AdNetworkType
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.PWAdSize

/**
 * Metadata of an ad slot, passed along with its analytics events.
 *
 * [refreshCount] is incremented via [AdSlotState.copy] each time the ad refreshes.
 */
data class AdSlotState(
    val adUnitAlias: String,
    val adSize: PWAdSize,
    val adMode: AdFormat,
    val adNetworkType: AdNetworkType?,
    val refreshCount: Int,
    val refreshInterval: Int
)
