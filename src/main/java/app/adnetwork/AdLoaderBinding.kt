/*
 * Pairs an ad loader with the network that created it; showing it opens the full-screen ad
 * activity and hands this binding to it.
 */
package app.adnetwork

import android.app.Activity
import app.ads.AdLoader
import app.ads.AdLoaderCallbacks
import app.ads.AdLoaderDelegate
import app.sdk.AdNetwork
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity

class AdLoaderBinding(
  override val adLoader: AdLoader,
  override val network: AdNetwork,
) : AdLoaderCallbacks {

  override var delegate: AdLoaderDelegate? = null

  override fun show(activity: Activity) {
    PMFullScreenAdActivity.start(activity, PMFullScreenAdActivity::class.java, this)
  }
}
