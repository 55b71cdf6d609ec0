/*
 * Lists the bidding ad networks for a unit, with an optional multiplier and timeout.
 */
package com.melrelix.playwiresdk

import adnetwork.AdNetworkType

data class AdUnitBidding(
    val networks: Array<AdNetworkType>,
    val multiplier: Double?,
    val timeout: Double?,
)
