/*
 * A TextView that counts down once a second on the main looper, repainting itself on each tick,
 * and swallows clicks until the count reaches zero. The countdown starts from the constructor;
 * pause and resume remove or re-post the single tick Runnable, and running keeps it from being
 * queued twice.
 */
package ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView

/**
 * Close control of a full-screen overlay: it counts timeToClose seconds down, grey, then turns red
 * with an X and only then passes clicks on. The countdown can be paused and resumed.
 */
class CountdownCloseButton(context: Context, timeToClose: Int) : TextView(context) {

    var remaining: Int = timeToClose
        private set

    private val ticker = Handler(Looper.getMainLooper())
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            update()
            if (remaining > 0) ticker.postDelayed(this, 1000) else running = false
        }
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        update()
        resume()
    }

    fun pause() {
        running = false
        ticker.removeCallbacks(tick)
    }

    fun resume() {
        // Checking running keeps two ticks from being queued, which would count down twice as
        // fast; a finished count never restarts, and with timeToClose 0 or less the button starts
        // red with X and never ticks.
        if (running || remaining <= 0) return
        running = true
        ticker.postDelayed(tick, 1000)
    }

    fun dismiss() {
        pause()
        visibility = View.GONE
    }

    /**
     * Returns false without firing listeners while counting, so with 3 seconds left a click does
     * nothing.
     */
    override fun performClick(): Boolean = remaining <= 0 && super.performClick()

    private fun update() {
        text = if (remaining > 0) remaining.toString() else "X"
        setBackgroundColor(if (remaining > 0) Color.DKGRAY else Color.RED)
    }
}
