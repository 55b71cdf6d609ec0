/*
 * Wraps the com.mbridge SDK interstitial, bidding interstitial and splash handlers behind the
 * app's own handler interfaces. Each create method returns a fresh anonymous object that keeps its
 * SDK handler in a nullable field, which is built only when initialize runs. Callers must call
 * initialize first, because until then every other method goes through a null handler and does
 * nothing. After that, each method passes its arguments unchanged to the matching SDK call.
 */
package app.factory

import android.content.Context
import android.view.ViewGroup
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener
import org.json.JSONObject

internal object AdHandlerFactory {

  @JvmStatic
  fun createInterstitial(): InterstitialHandler {
    return object : InterstitialHandler {
      /**
       * Stays null until initialize runs. Calling initialize again replaces it with a new SDK
       * handler and drops the old one.
       */
      private var handler: MBNewInterstitialHandler? = null

      override fun initialize(context: Context, placementId: String, adUnitId: String) {
        handler = MBNewInterstitialHandler(context, placementId, adUnitId)
      }

      override fun load() { handler?.load() }
      override fun show() { handler?.show() }
      override fun setVideoListener(listener: NewInterstitialWithCodeListener) { handler?.setInterstitialVideoListener(listener) }
      override fun playVideoMute(value: Int) { handler?.playVideoMute(value) }
    }
  }

  @JvmStatic
  fun createBidInterstitial(): BidInterstitialHandler {
    return object : BidInterstitialHandler {
      /**
       * Same pattern as the plain interstitial, but this handler loads and shows through a bid
       * token instead of plain load and show.
       */
      private var handler: MBBidNewInterstitialHandler? = null

      override fun initialize(context: Context, placementId: String, adUnitId: String) {
        handler = MBBidNewInterstitialHandler(context, placementId, adUnitId)
      }

      /**
       * The bid token from the bidding step is passed straight through, and showFromBid shows what
       * this call loaded.
       */
      override fun loadFromBid(bidToken: String) { handler?.loadFromBid(bidToken) }
      override fun showFromBid() { handler?.showFromBid() }
      override fun setVideoListener(listener: NewInterstitialWithCodeListener) { handler?.setInterstitialVideoListener(listener) }
      override fun playVideoMute(value: Int) { handler?.playVideoMute(value) }
      override fun setExtraInfo(jsonObject: JSONObject) { handler?.setExtraInfo(jsonObject) }
    }
  }

  @JvmStatic
  fun createSplash(): SplashHandler {
    return object : SplashHandler {
      private var handler: MBSplashHandler? = null

      override fun initialize(placementId: String, adUnitId: String) {
        // Unlike the interstitial handlers, the splash handler needs no Context. Its third and
        // fourth constructor arguments are fixed here, so callers cannot change them.
        handler = MBSplashHandler(placementId, adUnitId, true, 5)
      }

      override fun preLoad() { handler?.preLoad() }
      override fun preLoadByToken(token: String) { handler?.preLoadByToken(token) }
      override fun show(group: ViewGroup) { handler?.show(group) }
      override fun show(group: ViewGroup, bidToken: String) { handler?.show(group, bidToken) }
      override fun setShowListener(listener: MBSplashShowListener) { handler?.setSplashShowListener(listener) }
      override fun setLoadListener(listener: MBSplashLoadWithCodeListener) { handler?.setSplashLoadListener(listener) }
      override fun setExtraInfo(jsonObject: JSONObject) { handler?.setExtraInfo(jsonObject) }
      /**
       * Forwards teardown to the SDK handler but keeps the reference, so later calls still reach
       * the destroyed handler.
       */
      override fun onDestroy() { handler?.onDestroy() }
    }
  }
}
