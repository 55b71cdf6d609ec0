/*
 * Two callbacks, each handed the AdOverlayView whose control fired, so one delegate can serve
 * several overlays.
 */
package ui

import com.melrelix.playwiremobile.rendering.AdOverlayView

/**
 * Told when an overlay's close or expand control is used.
 */
interface AdOverlayDelegate {
    fun onAdClosed(overlay: AdOverlayView)
    fun onAdExpanded(overlay: AdOverlayView)
}
