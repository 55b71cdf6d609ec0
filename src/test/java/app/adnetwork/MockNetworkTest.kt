/*
 * Checks the mock network's interstitial from initialize through close without any config server.
 * The unit, config and network are built by hand, and show starts PMFullScreenAdActivity from a
 * host activity. The test then walks the overlay through display, unmuting, a refused early close
 * and a close after the five-second countdown, asserting the delegate events in order.
 */
package app.adnetwork

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import app.ads.AdLoader
import app.ads.AdLoaderDelegate
import app.ads.AdNetworkInfo
import app.ads.AdUnitSettings
import app.config.AdMode
import app.config.ConfigUnit
import app.config.ConfigUnitNetwork
import app.config.NetworkConfig
import app.config.PMConfig
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MockNetworkTest {
    @Test
    fun showOpensNameOverlayThatClosesOnlyAfterCountdown() {
        // The 5 here becomes the close button's starting text below, and the countdown ends after
        // five seconds of looper time.
        val unit = ConfigUnit("interstitial", AdMode.Interstitial, 5, null, null, arrayOf(ConfigUnitNetwork.Mock))
        val network = SdkInitializer().createNetwork()
        var initialized = false
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        network.initialize(host, PMConfig(null, mapOf("mock" to NetworkConfig.Mock), arrayOf(unit)), unit,
            ConfigUnitNetwork.Mock, AdNetworkInfo("mock")) { initialized = true }
        // The completion callback has already run when initialize returns, since no looper time
        // passes before this check.
        assertTrue(initialized)
        val events = mutableListOf<String>()
        val binding = network.createLoader(AdLoader(AdUnitSettings(unit, ConfigUnitNetwork.Mock)))
        binding.delegate = object : AdLoaderDelegate {
            override fun onAdDisplayed(loader: AdLoader) { events += "displayed ${loader.settings.config?.name}" }
            override fun onAdClosed(loader: AdLoader) { events += "closed" }
        }

        binding.show(host)
        val activity = Robolectric.buildActivity(PMFullScreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val overlay = activity.adPlayerView as AdNameOverlay
        assertEquals("mock", (overlay.adContentContainer.getChildAt(0) as TextView).text)
        val close = overlay.countdownCloseButton!!
        assertEquals("5", close.text)

        // Drawing triggers the displayed event exactly once; the list is empty before it.
        overlay.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
        assertEquals(listOf("displayed interstitial"), events)
        // The overlay starts muted, and it has exactly one CheckBox child whose click turns muting
        // off; single throws if there were none or several.
        assertTrue(overlay.isMuted())
        (0 until overlay.childCount).map { overlay.getChildAt(it) }.filterIsInstance<CheckBox>().single().performClick()
        assertFalse(overlay.isMuted())

        // performClick returns false because no listener is attached during the countdown.
        assertFalse(close.performClick())
        assertFalse(activity.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("X", close.text)
        close.performClick()
        assertEquals(listOf("displayed interstitial", "closed"), events)
        assertTrue(activity.isFinishing)
    }
}
