/*
 * Maps a network type to an adapter instance, either one at a time or as a full list.
 */
package com.melrelix.playwiresdk

import adnetwork.AdNetwork
import adnetwork.AdNetworkType

/**
 * Creates network adapters; a network that is not bundled gives null.
 */
interface AdNetworkProvider {
    fun createNetwork(type: AdNetworkType): AdNetwork?
    fun createAllNetworks(): List<AdNetwork>
}
