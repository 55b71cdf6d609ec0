/*
 * Drives MainActivity and MainApplication under Robolectric: startup of the React app and its
 * native modules, the location foreground service's notification and its stopping,
 * configuration-change broadcasts, storage of the display cutout, and replacement of the intent.
 * The tests share the application object and static fields such as MainApplication.displayCutout.
 * They read started and stopped services from the application shadow's queues, so each test drains
 * or sets what it inspects before acting.
 */
package ca.solredor.app.consumer

import android.app.Notification
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import com.facebook.react.bridge.CatalystInstance
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * The cast fails every test here if the test application is not a MainApplication.
   */
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun startsTheReactAppWithTheBridgeModules() {
    val jsCalls = mutableListOf<String>()
    // The JavaScript side is replaced before the activity is built, so the call made during setup
    // is caught. Each call is recorded as "module.method firstArg".
    CatalystInstance.javaScriptSide = CatalystInstance.JavaScriptSide { module, method, args ->
      jsCalls += "$module.$method ${args[0]}"
    }
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    assertSame(app, MainApplication.instance)
    assertTrue(activity.supportFragmentManager.fragmentFactory is RNScreensFragmentFactory)
    // Setup makes exactly one call into JavaScript: runApplication with the key "consumerapp".
    assertEquals(listOf("AppRegistry.runApplication consumerapp"), jsCalls)
    val bridge = activity.reactActivityDelegate.reactInstanceManager.currentReactContext!!.catalystInstance
    // Lists compare in order, so this also fixes the registration order of the native modules.
    assertEquals(
        listOf("RallavelSDKProvider", "FirebaseBridge", "GigyaBridge", "ImpervaBridge", "LayoutBridge"),
        bridge.nativeModules.map { it.name })
  }

  @Test
  fun locationServiceShowsItsTextAndStopsOnResumeAndDestroy() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    app.startLocationForegroundService()
    // The start request only goes into the shadow's queue. The test reads that intent and builds
    // the service from it itself.
    val intent = shadowOf(app).nextStartedService
    assertEquals(ForegroundService::class.java.name, intent.component!!.className)
    // startCommand (flags 0, start id 1) makes the service post the foreground notification that
    // is read next.
    val service = Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(0, 1)
    val notification = shadowOf(service.get()).lastForegroundNotification
    assertEquals(
        app.getString(R.string.foreground_location_service_content),
        notification.extras.getCharSequence(Notification.EXTRA_TEXT))
    // Drains the stopped-service queue so the next read sees only a stop caused by the following
    // lifecycle step.
    while (shadowOf(app).nextStoppedService != null) {}
    // A pause and resume cycle alone stops the service.
    activity.pause().resume()
    assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    // Destroying the activity stops it again.
    activity.pause().stop().destroy()
    assertEquals(ForegroundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
  }

  @Test
  fun broadcastsConfigurationChangesStoresTheCutoutAndKeepsTheNewestIntent() {
    // A non-null cutout is set first, so the null read after setup proves that setup overwrote it.
    MainApplication.displayCutout = DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(0, 0, 10, 80), null, null)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    // Robolectric's window has no cutout, and attaching the window stores that.
    assertNull(MainApplication.displayCutout)
    // "+land" adds landscape to the current qualifiers. configurationChange then makes the
    // activity broadcast "onConfigurationChanged" with the new Configuration under "newConfig".
    RuntimeEnvironment.setQualifiers("+land")
    activity.configurationChange()
    // The last matching broadcast is taken, since it is the one sent for this change.
    val broadcast = shadowOf(app).broadcastIntents.last { it.action == "onConfigurationChanged" }
    val newConfig = broadcast.getParcelableExtra("newConfig", Configuration::class.java)
    assertEquals(Configuration.ORIENTATION_LANDSCAPE, newConfig!!.orientation)
    // newIntent must replace the activity's intent, so getIntent returns the newest one.
    activity.newIntent(Intent("open-listing"))
    assertNotNull(activity.get().intent)
    assertEquals("open-listing", activity.get().intent.action)
  }
}
