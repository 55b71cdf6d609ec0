/*
 * Has the same shape as BidInterstitialHandler, but loads without a bid token and takes no JSON
 * extras.
 */
package app.factory

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener

/** A Mintegral interstitial: made for a placement and unit, then loaded and shown. */
internal interface InterstitialHandler {
  fun initialize(context: Context, placementId: String, adUnitId: String)
  fun load()
  fun show()
  fun setVideoListener(listener: NewInterstitialWithCodeListener)
  fun playVideoMute(value: Int)
}
