/*
 * Shows a VAST ad full screen. The countdown pauses and resumes with the activity's own pause and
 * resume, and the ad is drawn in a full-screen overlay view.
 */
package com.melrelix.playwiremobile_vast

import com.melrelix.playwiremobile.rendering.AdOverlayView
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity
import overlay.FullScreenOverlayView

internal class PMVastFullScreenAdActivity : PMFullScreenAdActivity() {
    override fun onPause() {
        super.onPause()
        pauseCountdown()
    }

    override fun onResume() {
        super.onResume()
        resumeCountdown()
    }

    override fun createAdPlayerView() {
        // fullScreenAd must already be set here, or the non-null assertion throws.
        adPlayerView = FullScreenOverlayView(this, fullScreenAd!!, AdOverlayView.Companion.LayoutMode.FULLSCREEN)
    }
}
