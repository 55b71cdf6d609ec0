/*
 * Builds an ad overlay as a RelativeLayout whose content area is surrounded by a mute toggle, an
 * ad badge image, a countdown label and, depending on the layout mode, either a countdown close
 * button (fullscreen) or an expand icon (miniplayer). The constructor runs buildViews to create
 * and add the children, then setupLayoutRules to place them for the mode and the current
 * orientation; that order matters because the placement code reads the lateinit views and their
 * generated ids. The first draw while no ancestor is hidden reports the ad as displayed once and
 * mutes audio. Close and expand clicks go out through the delegate.
 */
package com.melrelix.playwiremobile.rendering

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import res.Drawables
import ui.AdOverlayDelegate
import ui.CountdownCloseButton
import ui.LoadingIndicator
import app.ads.AdUnit

/**
 * Overlay view that hosts the ad content together with the mute, countdown and close controls.
 */
open class AdOverlayView(
    context: Context,
    val ad: AdUnit,
    val layout: LayoutMode
) : RelativeLayout(context) {

    companion object {
        enum class LayoutMode {
            FULLSCREEN,
            MINIPLAYER
        }
    }

    /**
     * Main-thread handler; not used by the methods shown here.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Setting this re-applies visibility to every control at once. The initial true is assigned to
     * the backing field without running the setter, so nothing is touched before buildViews runs.
     */
    var showControls: Boolean = true
        set(value) {
            field = value
            updateVisibility()
        }

    /**
     * Hides only the close button while other controls stay visible; it has effect only when
     * showControls is also true.
     */
    var showClose: Boolean = true
        set(value) {
            field = value
            updateVisibility()
        }

    /**
     * Receives onAdClosed from close() and onAdExpanded from the miniplayer expand icon; when it
     * is null, those events are simply dropped.
     */
    internal var delegate: AdOverlayDelegate? = null

    lateinit var adContentContainer: RelativeLayout
    /**
     * Created only in FULLSCREEN mode and stays null in MINIPLAYER, which is why every use outside
     * the fullscreen layout goes through a safe call.
     */
    internal var countdownCloseButton: CountdownCloseButton? = null

    private lateinit var loadingView: LoadingIndicator

    private lateinit var adImageView: ImageView
    private lateinit var muteButton: CheckBox
    private lateinit var countdownTextView: TextView

    /**
     * Created only in MINIPLAYER mode.
     */
    private var expandImageView: ImageView? = null

    // Set once the overlay has been drawn while visible in its hierarchy
    private var displayed: Boolean = false

    // ---- Init ----
    init {
        buildViews()
        setupLayoutRules(resources.configuration.orientation)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The flag makes the display report a one-shot; if the overlay is hidden on this draw, the
        // check simply repeats on later draws until one succeeds.
        if (!displayed) {
            reportDisplayedIfVisible()
        }
    }

    private fun reportDisplayedIfVisible() {
        // Skips reporting while this view or any ancestor is INVISIBLE or GONE, so a draw inside a
        // hidden parent does not count as shown.
        if (isHiddenInHierarchy(this))
            return
        getLocationInWindow(IntArray(2))
        displayed = true
        onAdDisplayed()
    }

    private fun updateVisibility() {
        // INVISIBLE rather than GONE keeps each control's space, so siblings anchored to it with
        // RIGHT_OF or ABOVE keep their positions when controls are hidden.
        countdownCloseButton?.visibility = if (showControls && showClose) VISIBLE else INVISIBLE
        countdownTextView.visibility = if (showControls) VISIBLE else INVISIBLE
        muteButton.visibility = if (showControls) VISIBLE else INVISIBLE
        adImageView.visibility = if (showControls) VISIBLE else INVISIBLE
        expandImageView?.visibility = if (showControls) VISIBLE else INVISIBLE
    }

    // ---- Public API used by subclasses ----
    val timeToClose: Int
        get() {
            // Defaults to 15 seconds when no value is configured.
            val timeToClose = ad.settings.config?.timeToClose ?: 15
            // Converts seconds to milliseconds, e.g. a config value of 5 gives 5000 and a missing
            // config gives 15000.
            return timeToClose * 1000
        }

    /**
     * Shows the remaining seconds; zero clears the text.
     */
    fun setCountdown(timeToClose: Int) {
        // Any non-zero value is shown as its decimal text, so 7 shows "7".
        countdownTextView.text = if (timeToClose == 0) "" else timeToClose.toString()
    }

    open fun muteAudio() {
        // Goes through setMuted, so the checkbox state and its drawable change but onMuteToggled
        // is not called; that hook runs only on a user click.
        setMuted(true)
    }

    /**
     * The checkbox's checked state is the single record of mute state: checked means muted.
     */
    open fun isMuted(): Boolean = muteButton.isChecked

    open fun setMuted(muted: Boolean) {
        // Changing the checked state fires the checked-change listener set in buildViews, which
        // swaps the button drawable between the muted and unmuted images.
        muteButton.isChecked = muted
    }

    /**
     * Notifies the delegate that the overlay closes and dismisses the countdown close button.
     */
    open fun close() {
        // The delegate is told before the button is dismissed.
        delegate?.onAdClosed(this)
        countdownCloseButton?.dismiss()
    }

    /**
     * Positions the child views for the current layout mode and orientation.
     */
    open fun setupLayoutRules(orientation: Int) {
        // Each branch builds fresh LayoutParams, so this can be called again with a new
        // orientation to re-place existing children. Sizes go through dpToPx, e.g. at density 2.0
        // the 24 dp close button becomes 48 px.
        if (layout == LayoutMode.FULLSCREEN) {

            // Loading view is centered
            run {
                val params = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(CENTER_IN_PARENT)
                loadingView.layoutParams = params
            }

            // Portrait puts controls in the top and bottom corners with 50 dp vertical inset and
            // 10 dp side inset; landscape uses 45 dp side inset and 8 dp vertical inset.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24))
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.setMargins(dpToPx(10), dpToPx(50), 0, 0)
                    countdownCloseButton?.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(25), dpToPx(20))
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params.setMargins(0, dpToPx(50), dpToPx(10), 0)
                    countdownTextView.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24))
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.setMargins(dpToPx(10), 0, 0, dpToPx(50))
                    muteButton.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(25), dpToPx(20))
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.setMargins(0, 0, dpToPx(10), dpToPx(50))
                    adImageView.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // MATCH_PARENT plus BELOW and ABOVE stretches the content area to fill the
                    // vertical gap between the top close button and the bottom ad image. The
                    // non-null assertion relies on buildViews having created the close button in
                    // fullscreen mode.
                    params.addRule(RelativeLayout.BELOW, countdownCloseButton!!.id)
                    params.addRule(RelativeLayout.ABOVE, adImageView.id)
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params.setMargins(0, dpToPx(8), 0, dpToPx(8))
                    adContentContainer.layoutParams = params
                }

            } else {
                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24))
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.setMargins(dpToPx(45), dpToPx(8), 0, 0)
                    countdownCloseButton?.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(25), dpToPx(20))
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params.setMargins(0, dpToPx(8), dpToPx(45), 0)
                    countdownTextView.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(24), dpToPx(24))
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.addRule(RelativeLayout.ALIGN_PARENT_START)
                    params.setMargins(dpToPx(45), 0, 0, dpToPx(8))
                    muteButton.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(dpToPx(25), dpToPx(20))
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.setMargins(0, 0, dpToPx(45), dpToPx(8))
                    adImageView.layoutParams = params
                }

                run {
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // In landscape the content area instead fills the horizontal gap between the
                    // close button on the left and the ad image on the right.
                    params.addRule(RelativeLayout.RIGHT_OF, countdownCloseButton!!.id)
                    params.addRule(RelativeLayout.LEFT_OF, adImageView.id)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params.setMargins(dpToPx(8), 0, dpToPx(8), 0)
                    adContentContainer.layoutParams = params
                }
            }

        } else {
            // MINIPLAYER

            // adContainer
            run {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
                params.addRule(RelativeLayout.ALIGN_PARENT_END)
                // In miniplayer the content area fills from the top down to the row of controls
                // along the bottom.
                params.addRule(RelativeLayout.ABOVE, adImageView.id)
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.setMargins(0, dpToPx(8), 0, dpToPx(8))
                adContentContainer.layoutParams = params
            }

            if (expandImageView != null) {
                val params = RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16))
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
                params.setMargins(dpToPx(8), dpToPx(8), 0, 0)
                expandImageView?.layoutParams = params
            }

            run {
                val params = RelativeLayout.LayoutParams(dpToPx(16), dpToPx(12))
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.ALIGN_PARENT_START)
                params.setMargins(dpToPx(8), 0, 0, dpToPx(8))
                muteButton.layoutParams = params
            }

            run {
                val params = RelativeLayout.LayoutParams(dpToPx(16), dpToPx(12))
                // The bottom row is chained left to right: mute, then ad image via RIGHT_OF, then
                // countdown via RIGHT_OF the image, each with an 8 dp gap.
                params.addRule(RelativeLayout.RIGHT_OF, muteButton.id)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.setMargins(dpToPx(8), 0, 0, dpToPx(8))
                adImageView.layoutParams = params
            }

            run {
                val params = RelativeLayout.LayoutParams(dpToPx(16), dpToPx(16))
                params.addRule(RelativeLayout.RIGHT_OF, adImageView.id)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.setMargins(dpToPx(8), 0, 0, dpToPx(8))
                countdownTextView.layoutParams = params
            }

            // Loading view centered
            run {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.addRule(CENTER_IN_PARENT)
                loadingView.layoutParams = params
            }
        }
    }

    /** Reports the display to the ad and mutes the audio. */
    private fun onAdDisplayed() {
        // Runs at most once per overlay instance, guarded by the displayed flag in draw.
        ad.reportDisplayed()
        muteAudio()
    }

    // ---- Event handlers ----

    /** Called when the mute button is clicked; does nothing by default. */
    open fun onMuteToggled() {
    }

    // ---- View construction + behavior ----

    open fun buildViews() {
        setBackgroundColor(Color.BLACK)

        adContentContainer = RelativeLayout(context)

        // Loading indicator, hidden initially
        loadingView = LoadingIndicator(context).apply { id = View.generateViewId() }
        // It starts hidden; nothing in this class shows it.
        loadingView.visibility = INVISIBLE

        // Ad image
        adImageView = ImageView(context).apply {
            setImageResource(Drawables.AD_PLACEHOLDER)
        }
        // Ids are generated only for views that layout rules reference by id: the ad image, the
        // mute button, the loading view and the close button. The content container, countdown
        // label and expand icon have none.
        adImageView.id = View.generateViewId()

        // Countdown text
        countdownTextView = TextView(context).apply { text = "" }
        countdownTextView.setTextColor(Color.WHITE)
        countdownTextView.gravity = Gravity.CENTER

        // Resolve drawables based on miniplayer/fullscreen
        val checkedRes = when (layout) {
            LayoutMode.MINIPLAYER -> Drawables.MINIPLAYER_MUTED
            LayoutMode.FULLSCREEN -> Drawables.FULLSCREEN_MUTED
        }
        val uncheckedRes = when (layout) {
            LayoutMode.MINIPLAYER -> Drawables.MINIPLAYER_UNMUTED
            LayoutMode.FULLSCREEN -> Drawables.FULLSCREEN_UNMUTED
        }

        // Mute button (CheckBox)
        muteButton = CheckBox(context).apply { id = View.generateViewId() }
        // The initial drawable is the unmuted one, matching the checkbox's default unchecked
        // state.
        muteButton.setButtonDrawable(uncheckedRes)
        muteButton.setOnCheckedChangeListener { button, isChecked ->
            button.setButtonDrawable(if (isChecked) checkedRes else uncheckedRes)
        }
        // Fires only on user clicks; the checked state has already toggled by then, so overrides
        // can read isMuted().
        muteButton.setOnClickListener {
            onMuteToggled()
        }

        // Add children
        addView(adContentContainer)
        // Children are added in drawing order, so later views draw on top; the expand icon and
        // close button are added last and therefore sit above the loading view too.
        addView(adImageView)
        addView(countdownTextView)
        addView(muteButton)

        // Loading view is added after the content so it draws on top
        addView(loadingView)

        if (layout == LayoutMode.MINIPLAYER) {
            expandImageView = ImageView(context).apply {
                setImageResource(Drawables.EXPAND)
            }.also { expand ->
                expand.setOnClickListener {
                    // Passes this overlay, not the icon, to the delegate.
                    delegate?.onAdExpanded(this)
                }
                addView(expand)
            }
        }

        if (layout == LayoutMode.FULLSCREEN) {
            // When no config or value is present the button is given 0, whereas the timeToClose
            // property falls back to 15 seconds.
            val timeToClose = ad.settings.config?.timeToClose ?: 0
            countdownCloseButton = CountdownCloseButton(context, timeToClose).apply {
                id = View.generateViewId()
            }.also { btn ->
                btn.setOnClickListener {
                    // Clicking the button goes through the open close(), so subclass overrides of
                    // close apply here too.
                    close()
                }
                addView(btn)
            }
        }
    }

    /**
     * Walks up the parent chain while each parent is a ViewGroup and stops at the first
     * non-ViewGroup parent, such as a view root; e.g. a visible overlay inside an INVISIBLE
     * container returns true.
     */
    private fun isHiddenInHierarchy(view: ViewGroup?): Boolean {
        var current = view
        while (current != null) {
            if (current.visibility == GONE || current.visibility == INVISIBLE) return true
            val parent = current.parent
            current = if (parent is ViewGroup) parent else null
        }
        return false
    }

    private fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        // Truncates toward zero rather than rounding, e.g. 10 dp at density 2.625 gives 26.25,
        // which becomes 26 px.
        return (dp * density).toInt()
    }
}
