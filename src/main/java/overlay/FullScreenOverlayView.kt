package overlay

import android.content.Context
import app.ads.AdUnit
import com.melrelix.playwiremobile.rendering.AdOverlayView

/**
 * The VAST activity's overlay: the controls of AdOverlayView around the ad content. Playing the
 * VAST media itself is the video renderer's part, which is not in this project.
 */
class FullScreenOverlayView(
    context: Context,
    ad: AdUnit,
    layout: AdOverlayView.Companion.LayoutMode,
) : AdOverlayView(context, ad, layout)
