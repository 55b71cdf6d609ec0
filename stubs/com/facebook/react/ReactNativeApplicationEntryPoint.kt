// Stand-in for React Native's native loader (not served here): the stand-in has no native code to load,
// and its JS side is the start's script.
package com.facebook.react

import android.content.Context
import android.util.Log

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    Log.i("ReactNative", "React Native loaded for ${context.packageName}")
  }
}
