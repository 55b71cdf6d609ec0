/*
 * Hands an ad binding from a caller to a new full-screen activity through a one-time key. start
 * parks the callbacks in a static map under a random key that it places in the intent, and
 * onCreate removes them again. With the binding in hand, onCreate builds the ad unit that reports
 * its display, then creates the overlay view and shows it. The overlay's close ends the activity.
 */
package com.melrelix.playwiremobile.rendering

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.adnetwork.AdNameOverlay
import app.ads.AdLoaderCallbacks
import app.ads.AdUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import ui.AdOverlayDelegate

/**
 * Shows a loaded ad full screen in its overlay, by default the network-name overlay, and finishes
 * when the overlay is closed. The binding that started it hears of the display and the close.
 */
open class PMFullScreenAdActivity : Activity(), AdOverlayDelegate {

    companion object {
        private const val EXTRA_CALLBACKS = "PMFullScreenAdActivity.callbacks"

        // Bindings handed from start to the activity that it launches, by a key in the intent.
        private val pending = ConcurrentHashMap<String, AdLoaderCallbacks>()

        fun start(activity: Activity, cls: Class<out PMFullScreenAdActivity>, callbacks: AdLoaderCallbacks) {
            // Only the string key crosses the intent, so the callbacks object never needs to be
            // put into the intent itself.
            val key = UUID.randomUUID().toString()
            pending[key] = callbacks
            activity.startActivity(Intent(activity, cls).putExtra(EXTRA_CALLBACKS, key))
        }
    }

    var adPlayerView: AdOverlayView? = null

    var fullScreenAd: AdUnit? = null
        private set

    private var callbacks: AdLoaderCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remove makes the key single-use, so an activity created again with the same intent finds
        // nothing and finishes at once.
        val callbacks = intent.getStringExtra(EXTRA_CALLBACKS)?.let { pending.remove(it) }
        if (callbacks == null) {
            finish()
            return
        }
        this.callbacks = callbacks
        fullScreenAd = AdUnit(callbacks.adLoader.settings) {
            callbacks.delegate?.onAdDisplayed(callbacks.adLoader)
        }
        createAdPlayerView()
        adPlayerView?.let {
            it.delegate = this
            setContentView(it)
        }
    }

    /**
     * Subclasses may override this to supply another overlay. It runs after fullScreenAd is set,
     * which the !! relies on, and leaving adPlayerView null shows no content.
     */
    open fun createAdPlayerView() {
        adPlayerView = AdNameOverlay(this, fullScreenAd!!, AdOverlayView.Companion.LayoutMode.FULLSCREEN)
    }

    fun pauseCountdown() {
        adPlayerView?.countdownCloseButton?.pause()
    }

    fun resumeCountdown() {
        adPlayerView?.countdownCloseButton?.resume()
    }

    override fun onAdClosed(overlay: AdOverlayView) {
        callbacks?.let { it.delegate?.onAdClosed(it.adLoader) }
        finish()
    }

    override fun onAdExpanded(overlay: AdOverlayView) {
    }
}
