/*
 * initialize reports completion through onComplete, not a return value, and isInitialized reflects
 * it. createNetwork yields per-unit networks, and supportsMode filters by banner, interstitial or
 * rewarded.
 */
package app.adapter

import android.content.Context
import app.config.AdMode
import app.config.NetworkConfig
import app.sdk.AdNetwork

/**
 * A network's adapter, created by reflection from NetworkType.className() with a no-arg
 * constructor and initialized once per configured network.
 */
interface AdSdk {
    fun initialize(context: Context, config: NetworkConfig, onComplete: () -> Unit)
    fun createNetwork(): AdNetwork
    fun supportsMode(mode: AdMode): Boolean
    val isInitialized: Boolean
}
