/*
 * Shows a VAST interstitial through PMFullScreenAdActivity and checks that the countdown on the
 * close button follows the activity's lifecycle. A host activity starts the ad activity with a
 * loader from NetworkAdapter. The test builds the ad activity from the started intent and then
 * advances the main looper's clock.
 */
package com.melrelix.playwiremobile_vast

import android.app.Activity
import android.os.Looper
import app.adnetwork.NetworkAdapter
import app.ads.AdLoader
import app.ads.AdUnitSettings
import app.config.AdMode
import app.config.ConfigUnit
import app.config.ConfigUnitNetwork
import app.config.VastConfig
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import overlay.FullScreenOverlayView

@RunWith(RobolectricTestRunner::class)
class PMVastFullScreenAdActivityTest {
    @Test
    fun countdownPausesAndResumesWithTheActivity() {
        val vast = ConfigUnitNetwork("vast", VastConfig("https://vast.example/ad.xml"), null)
        val unit = ConfigUnit("video", AdMode.Interstitial, 5, null, null, arrayOf(vast))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PMFullScreenAdActivity.start(host, PMVastFullScreenAdActivity::class.java,
            NetworkAdapter().createLoader(AdLoader(AdUnitSettings(unit, vast))))
        // Robolectric does not launch started activities, so the ad activity is built from the
        // queued intent, which carries the loader.
        val controller = Robolectric.buildActivity(PMVastFullScreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val overlay = controller.get().adPlayerView!!
        assertTrue(overlay is FullScreenOverlayView)
        val close = overlay.countdownCloseButton!!
        val looper = shadowOf(Looper.getMainLooper())

        // Two seconds leave the countdown at "3". Ten more seconds while paused change nothing,
        // and three after resume bring it to the end, where the button shows "X".
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("3", close.text)
        controller.pause()
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals("3", close.text)
        controller.resume()
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals("X", close.text)
    }
}
