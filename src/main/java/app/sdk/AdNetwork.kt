/*
 * Per-unit network contract: initialize receives the whole config, the unit, the unit's network
 * entry and optional network info, and signals completion through onComplete. createLoader then
 * binds an AdLoader to the callbacks that show its ad.
 */
package app.sdk

import android.content.Context
import app.ads.AdLoader
import app.ads.AdLoaderCallbacks
import app.ads.AdNetworkInfo
import app.config.ConfigUnit
import app.config.ConfigUnitNetwork
import app.config.PMConfig

/**
 * One network's side of a unit: initialized for the unit, then creates the binding that shows
 * its ad.
 */
interface AdNetwork {
    val isSuccess: Boolean

    fun initialize(
        context: Context,
        config: PMConfig,
        configUnit: ConfigUnit,
        configUnitNetwork: ConfigUnitNetwork,
        adNetworkInfo: AdNetworkInfo?,
        onComplete: () -> Unit,
    )

    fun createLoader(loader: AdLoader): AdLoaderCallbacks
}
