/*
 * Configures the application-wide React Native host. The host lists the autolinked packages plus
 * four of the app's own bridge packages, uses "index" as the JS entry module, turns off developer
 * support and selects the old architecture with Hermes. onCreate publishes the instance in the
 * companion, starts a Firebase performance trace, loads React Native and registers the app with
 * Gigya. MainActivity uses the static instance to stop the location foreground service, and it
 * writes the display cutout into the companion.
 */
package ca.solredor.app.consumer

import android.app.Application
import android.content.Intent
import android.view.DisplayCutout
import androidx.core.content.ContextCompat
import ca.solredor.app.consumer.firebase.FirebaseBridge
import ca.solredor.app.consumer.firebase.FirebaseBridgePackage
import ca.solredor.app.consumer.gigya.GigyaBridgePackage
import ca.solredor.app.consumer.imperva.ImpervaBridgePackage
import ca.solredor.app.consumer.layout.LayoutBridgePackage
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.gigya.android.sdk.Gigya

class MainApplication : Application(), ReactApplication {

  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {

        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              // The app's own bridge packages
              add(FirebaseBridgePackage())
              add(GigyaBridgePackage())
              add(ImpervaBridgePackage())
              add(LayoutBridgePackage())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = false
        override val isHermesEnabled: Boolean = true
      }

  override val reactHost: ReactHost
    get() = getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    // The instance is set first, so code reached from the following calls can already read it.
    instance = this
    // The trace is started before React Native is loaded, so the loading time falls inside it.
    FirebaseBridge.startInitialLoadListingsPerformanceTrace()
    ReactNativeApplicationEntryPoint.loadReactNative(this)
    Gigya.setApplication(this)
  }

  fun startLocationForegroundService() {
    val serviceIntent = Intent(applicationContext, ForegroundService::class.java)
    // Passes the text of the foreground_location_service_content string resource under the key
    // "inputExtra".
    serviceIntent.putExtra(
        "inputExtra", resources.getString(R.string.foreground_location_service_content))
    // ContextCompat uses startForegroundService on API 26 and up, where the service must then
    // promote itself to the foreground quickly, and startService on older levels.
    ContextCompat.startForegroundService(applicationContext, serviceIntent)
  }

  fun stopLocationForegroundService() {
    val serviceIntent = Intent(applicationContext, ForegroundService::class.java)
    // Stopping a service that is not running has no effect, so callers may call this without
    // checking first.
    applicationContext.stopService(serviceIntent)
  }

  companion object {
    // The running application instance, set in onCreate
    @JvmField var instance: MainApplication? = null

    /**
     * The [DisplayCutout] for the application.
     */
    @JvmField var displayCutout: DisplayCutout? = null
  }
}
