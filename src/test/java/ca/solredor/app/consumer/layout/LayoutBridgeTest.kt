/*
 * Checks that LayoutBridge.getDisplayCutout passes MainApplication's stored cutout to its callback
 * as a map of insets in dp, or null when no cutout is stored.
 */
package ca.solredor.app.consumer.layout

import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import ca.solredor.app.consumer.MainApplication
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class LayoutBridgeTest {
  @Test
  @Config(qualifiers = "xhdpi")
  fun reportsTheStoredCutoutInDp() {
    val bridge = LayoutBridge(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    // The "none" start value tells a callback that never ran apart from one that passed null.
    var result: Any? = "none"
    MainApplication.displayCutout = DisplayCutout(Insets.of(0, 80, 0, 20), null, Rect(0, 0, 10, 80), null, null)
    bridge.getDisplayCutout(Callback { args -> result = args[0] })
    assertEquals(40.0, (result as ReadableMap).getDouble("top"), 0.0)
    assertEquals(10.0, (result as ReadableMap).getDouble("bottom"), 0.0)
    // Clearing the static field also keeps this cutout from reaching other tests.
    MainApplication.displayCutout = null
    bridge.getDisplayCutout(Callback { args -> result = args[0] })
    assertNull(result)
  }
}
