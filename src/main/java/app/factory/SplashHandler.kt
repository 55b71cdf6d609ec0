/*
 * Declares a Mintegral splash ad that is set up without a context and preloaded plainly or by
 * token. It is shown in a ViewGroup with or without a bid token, has separate load and show
 * listeners, and has onDestroy for teardown.
 */
package app.factory

import android.view.ViewGroup
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener
import org.json.JSONObject

/** A Mintegral splash ad: preloaded, directly or by token, then shown in a view group. */
internal interface SplashHandler {
  fun initialize(placementId: String, adUnitId: String)
  fun preLoad()
  fun preLoadByToken(token: String)
  fun show(group: ViewGroup)
  fun show(group: ViewGroup, bidToken: String)
  fun setShowListener(listener: MBSplashShowListener)
  fun setLoadListener(listener: MBSplashLoadWithCodeListener)
  fun setExtraInfo(jsonObject: JSONObject)
  fun onDestroy()
}
