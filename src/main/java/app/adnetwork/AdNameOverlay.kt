/*
 * Adds a bold white 24sp label with the ad's network name to the base overlay's content container.
 * The label is created in buildViews and laid out in setupLayoutRules, so buildViews must run
 * before the layout rules.
 */
package app.adnetwork

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.ads.AdUnit
import com.melrelix.playwiremobile.rendering.AdOverlayView

class AdNameOverlay(
  context: Context,
  ad: AdUnit,
  layout: AdOverlayView.Companion.LayoutMode,
) : AdOverlayView(context, ad, layout) {

  /**
   * The network name is read from the ad, because the base constructor builds the views before
   * this class's fields are set.
   */
  private val networkName: String get() = ad.settings.network.name
  /**
   * Reading this before buildViews has run throws, because the lateinit field is unset until then.
   */
  private lateinit var networkNameTextView: TextView

  override fun buildViews() {
    super.buildViews()
    networkNameTextView = TextView(context).apply {
      setTextColor(Color.WHITE)
      typeface = Typeface.DEFAULT_BOLD
      textSize = 24f
      gravity = Gravity.CENTER
      text = networkName
    }
    adContentContainer.addView(networkNameTextView)
  }

  /**
   * The base rules run first, and then the label gets new wrap-content params centered in its
   * parent on every call.
   */
  override fun setupLayoutRules(orientation: Int) {
    super.setupLayoutRules(orientation)
    networkNameTextView.layoutParams = RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
      addRule(RelativeLayout.CENTER_IN_PARENT)
    }
  }
}
