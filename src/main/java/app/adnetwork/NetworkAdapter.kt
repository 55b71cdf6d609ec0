/*
 * Acts as a network that always reports success and needs no setup. initialize calls onComplete at
 * once, and each createLoader call wraps the given loader in a new AdLoaderBinding tied to this
 * adapter.
 */
package app.adnetwork

import android.content.Context
import app.ads.AdLoader
import app.ads.AdLoaderCallbacks
import app.ads.AdNetworkInfo
import app.config.ConfigUnit
import app.config.ConfigUnitNetwork
import app.config.PMConfig
import app.sdk.AdNetwork

class NetworkAdapter : AdNetwork {

  override val isSuccess: Boolean
    get() = true

  override fun initialize(
    context: Context,
    config: PMConfig,
    configUnit: ConfigUnit,
    configUnitNetwork: ConfigUnitNetwork,
    adNetworkInfo: AdNetworkInfo?,
    onComplete: () -> Unit,
  ) {
    // Nothing to set up; completes immediately.
    onComplete()
  }

  override fun createLoader(loader: AdLoader): AdLoaderCallbacks {
    return AdLoaderBinding(
      loader,
      this
    )
  }
}
