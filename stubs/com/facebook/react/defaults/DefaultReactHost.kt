// Stand-in for React Native's default host factory (not served here): a host over the
// ReactNativeHost's instance manager.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.ReactContext

object DefaultReactHost {
  @JvmStatic
  fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost =
      object : ReactHost {
        // The context argument is unused here, while React Native builds a separate
        // new-architecture host with it.
        override val currentReactContext: ReactContext?
          get() = reactNativeHost.reactInstanceManager.currentReactContext
      }
}
