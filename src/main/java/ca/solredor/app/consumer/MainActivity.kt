/*
 * Hosts the React Native UI for the "consumerapp" component. Before the superclass sets up React,
 * onCreate runs a native routine from the library that the companion loads when the class loads,
 * applies startup configuration and installs the RNScreens fragment factory. Later lifecycle
 * callbacks rebroadcast configuration changes, record the window's display cutout in
 * MainApplication's shared field, and stop the location foreground service through
 * MainApplication.instance.
 */
package ca.solredor.app.consumer

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.swmansion.rnscreens.fragment.restoration.RNScreensFragmentFactory
import startup.StartupConfigurator
import startup.StartupOption

class MainActivity : ReactActivity() {

  private external fun disableFileDescriptorSanitizer()

  override fun onCreate(savedInstanceState: Bundle?) {
    // The native library is loaded in the companion's init block when the class loads, so the
    // external function can be resolved here.
    disableFileDescriptorSanitizer()
    StartupConfigurator.configure(this, StartupOption.DEFAULT, true)

    supportFragmentManager.fragmentFactory = RNScreensFragmentFactory()

    // Passing null instead of savedInstanceState means the superclass gets no saved state to
    // restore.
    super.onCreate(null)
  }

  override fun getMainComponentName(): String = "consumerapp"

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    // Replaces the stored intent so that later getIntent calls return this newest intent rather
    // than the launch intent.
    setIntent(intent)
  }

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(
          this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Any receiver registered for the plain action string "onConfigurationChanged" gets the new
    // Configuration under the extra key "newConfig".
    val intent = Intent("onConfigurationChanged")
    intent.putExtra("newConfig", newConfig)
    sendBroadcast(intent)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    MainApplication.displayCutout = window.decorView.rootWindowInsets.displayCutout
  }

  override fun onResume() {
    super.onResume()
    // Runs only on API levels above Q (29), so 30 and up; onDestroy stops the service on every
    // level.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
      MainApplication.instance?.stopLocationForegroundService()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    MainApplication.instance?.stopLocationForegroundService()
  }

  companion object {
    init {
      System.loadLibrary("FileDescriptorSanitizer")
    }
  }
  
}
