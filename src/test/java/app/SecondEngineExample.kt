/*
 * Runs the whole engine end to end and prints each stage instead of asserting.
 * SdkInitializer.initialize loads the config from StubServer and registers one adapter per
 * network. The interstitial unit's first network then builds a loader whose show starts
 * PMFullScreenAdActivity from the host activity, and Robolectric builds that activity from the
 * captured intent. Main-looper time is advanced by hand to drive the close countdown. The same
 * binding is then shown in PMVastFullScreenAdActivity, whose controller is paused and resumed
 * between waits.
 */
package app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import app.ads.AdLoader
import app.ads.AdLoaderDelegate
import app.ads.AdNetworkInfo
import app.ads.AdUnitSettings
import app.initialization.SdkInitializer
import com.melrelix.playwiremobile.rendering.AdOverlayView
import com.melrelix.playwiremobile.rendering.PMFullScreenAdActivity
import com.melrelix.playwiremobile_vast.PMVastFullScreenAdActivity
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

/**
 * The second engine's example (README: `mvn -q -B test -Dtest=SecondEngineExample`): starts the
 * engine against the stand-in server, shows the mock network's interstitial, then the VAST
 * full-screen activity, and prints what they show.
 */
@RunWith(RobolectricTestRunner::class)
class SecondEngineExample {
    /**
     * Prints the overlay's network label, close-button text and mute state. A first content child
     * that is not a TextView prints an empty label, and a missing close button throws.
     */
    private fun describe(overlay: AdOverlayView) {
        val label = (overlay.adContentContainer.getChildAt(0) as? TextView)?.text
        val close = overlay.countdownCloseButton!!
        println("  ${overlay.javaClass.simpleName}: network name '${label ?: ""}', countdown '${close.text}', muted ${overlay.isMuted()}")
    }

    @Test
    fun run() {
        StubServer.start()
        // Sends Robolectric's log output to standard output, so the engine's own log lines
        // interleave with the printed lines.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())

        // Null means the callback has not run yet; awaitMain keeps waiting until it has reported
        // true or false.
        var ready: Boolean? = null
        SdkInitializer.initialize(app, "123456", "my-app:my-game") { ready = it }
        awaitMain { ready != null }
        val config = SdkInitializer.config!!
        println("init: $ready, units ${config.units!!.map { "${it.name} (${it.mode})" }}")
        SdkInitializer.adaptersByNetwork.forEach { (name, sdk) ->
            println("adapter '$name': ${sdk.javaClass.name}, initialized ${sdk.isInitialized}")
        }

        val unit = config.units!!.first { it.name == "interstitial" }
        val unitNetwork = unit.networks!!.first()
        // getValue throws if no adapter was registered under the unit network's name.
        val network = SdkInitializer.adaptersByNetwork.getValue(unitNetwork.name).createNetwork()
        network.initialize(app, config, unit, unitNetwork, AdNetworkInfo(unitNetwork.name)) {
            println("network '${unitNetwork.name}' initialized for unit '${unit.name}'")
        }
        val binding = network.createLoader(AdLoader(AdUnitSettings(unit, unitNetwork)))
        binding.delegate = object : AdLoaderDelegate {
            override fun onAdDisplayed(loader: AdLoader) = println("delegate: displayed '${loader.settings.config?.name}'")
            override fun onAdClosed(loader: AdLoader) = println("delegate: closed '${loader.settings.config?.name}'")
        }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        binding.show(host)
        // nextStartedActivity is the intent recorded by show, so show has to run first; the same
        // pattern is used again for the VAST activity.
        val shown = Robolectric.buildActivity(PMFullScreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val overlay = shown.adPlayerView!!
        // Drawing is what makes the overlay report onAdDisplayed, as MockNetworkTest checks after
        // its own draw.
        overlay.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        println("shown in ${shown.javaClass.simpleName}:")
        describe(overlay)
        // While the countdown runs, the button has no click listener, so performClick returns
        // false and nothing closes.
        println("close clicked during the countdown: closes ${overlay.countdownCloseButton!!.performClick()}")
        // Advances the main looper's clock by five seconds, so the countdown's scheduled updates
        // run without real waiting.
        looper.idleFor(Duration.ofSeconds(5))
        println("after 5 s:")
        describe(overlay)
        overlay.countdownCloseButton!!.performClick()
        println("close clicked: activity finishing ${shown.isFinishing}")

        PMFullScreenAdActivity.start(host, PMVastFullScreenAdActivity::class.java, binding)
        // The controller is kept rather than just its activity, so that pause and resume can be
        // driven below.
        val vast = Robolectric.buildActivity(PMVastFullScreenAdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        println("shown in ${vast.get().javaClass.simpleName}:")
        describe(vast.get().adPlayerView!!)
        looper.idleFor(Duration.ofSeconds(2))
        println("after 2 s:")
        describe(vast.get().adPlayerView!!)
        // Pausing and then letting 10 s pass shows, in the next printout, whether the countdown
        // advances while the activity is paused.
        vast.pause()
        looper.idleFor(Duration.ofSeconds(10))
        println("paused, after 10 s:")
        describe(vast.get().adPlayerView!!)
        vast.resume()
        looper.idleFor(Duration.ofSeconds(3))
        println("resumed, after 3 s:")
        describe(vast.get().adPlayerView!!)
    }
}
