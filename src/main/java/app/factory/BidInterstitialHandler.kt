/*
 * Declares a Mintegral bid interstitial: setup by context, placement id and unit id, a load by bid
 * token, a show with no arguments, a video listener, an int mute setting and JSON extras.
 */
package app.factory

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import org.json.JSONObject

/** A Mintegral interstitial loaded and shown through a bid token. */
internal interface BidInterstitialHandler {
  fun initialize(context: Context, placementId: String, adUnitId: String)
  fun loadFromBid(bidToken: String)
  fun showFromBid()
  fun setVideoListener(listener: NewInterstitialWithCodeListener)
  fun playVideoMute(value: Int)
  fun setExtraInfo(jsonObject: JSONObject)
}
