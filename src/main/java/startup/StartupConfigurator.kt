/*
 * Only logs, under the Startup tag, the activity's class name with the option and enabled flag.
 */
package startup

import android.app.Activity
import android.util.Log

/** Configures an activity's startup before its super.onCreate runs. */
object StartupConfigurator {

  fun configure(activity: Activity, option: StartupOption, enabled: Boolean) {
    Log.i("Startup", "${activity.javaClass.simpleName} starts with $option (enabled: $enabled)")
  }
}
