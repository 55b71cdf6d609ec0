/*
 * Resource ids of the overlay icons: muted and unmuted pairs for full-screen and mini-player
 * modes, plus a placeholder and an expand icon.
 */
package res

import ca.solredor.app.consumer.R

/**
 * The overlay's drawables: plain placeholder shapes, red for muted and green for sound on.
 */
object Drawables {
    val AD_PLACEHOLDER = R.drawable.pm_ad_placeholder
    val FULLSCREEN_MUTED = R.drawable.pm_fullscreen_muted
    val FULLSCREEN_UNMUTED = R.drawable.pm_fullscreen_unmuted
    val MINIPLAYER_MUTED = R.drawable.pm_miniplayer_muted
    val MINIPLAYER_UNMUTED = R.drawable.pm_miniplayer_unmuted
    val EXPAND = R.drawable.pm_expand
}
