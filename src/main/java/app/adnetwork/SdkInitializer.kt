/*
 * Marks itself initialized and completes at once when initialize runs. It returns a new
 * NetworkAdapter on each createNetwork call and supports only interstitial and banner modes.
 */
package app.adnetwork

import android.content.Context
import app.config.AdMode
import app.config.NetworkConfig
import app.sdk.AdNetwork
import app.adapter.AdSdk

class SdkInitializer : AdSdk {

  /**
   * Set only by initialize, and never reset.
   */
  private var initialized = false

  override fun initialize(context: Context, config: NetworkConfig, onComplete: () -> Unit) {
    initialized = true
    onComplete()
  }

  override fun createNetwork(): AdNetwork {
    return NetworkAdapter()
  }

  override fun supportsMode(mode: AdMode): Boolean {
    return mode == AdMode.Interstitial || mode == AdMode.Banner
  }

  override val isInitialized: Boolean
    get() = initialized
}
