/*
 * Implements the SDK's interstitial and splash listener interfaces in one class, turning each
 * callback into a line in events, so tests can compare the order of calls against one list. The
 * splash callbacks forward to the interstitial ones, so a splash load, show or failure reads the
 * same as an interstitial one.
 */
package app.factory

import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener

/** Records what Mintegral's handlers report, one line each. */
class MintegralEvents : NewInterstitialWithCodeListener, MBSplashLoadWithCodeListener, MBSplashShowListener {
    val events = mutableListOf<String>()
    override fun onResourceLoadSuccess(unitId: String) { events += "loaded $unitId" }
    override fun onResourceLoadFailWithCode(unitId: String, code: Int, message: String) { events += "failed $unitId: $message" }
    override fun onAdShow(unitId: String) { events += "shown $unitId" }
    override fun onAdClose(unitId: String) { events += "closed $unitId" }
    override fun onShowFailWithCode(unitId: String, code: Int, message: String) { events += "show failed $unitId: $message" }
    override fun onLoadSuccessed(unitId: String) = onResourceLoadSuccess(unitId)
    override fun onLoadFailedWithCode(unitId: String, code: Int, message: String) = onResourceLoadFailWithCode(unitId, code, message)
    override fun onShowSuccessed(unitId: String) = onAdShow(unitId)
    /**
     * No code is passed here, so 0 is sent in its place; the code never appears in the recorded
     * line anyway.
     */
    override fun onShowFailed(unitId: String, message: String) = onShowFailWithCode(unitId, 0, message)
    override fun onDismiss(unitId: String) { events += "dismissed $unitId" }
}
