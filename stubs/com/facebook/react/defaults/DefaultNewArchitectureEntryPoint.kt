// Stand-in for React Native's new-architecture switches (not served here): the stand-in has only the
// old architecture, so Fabric is off.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  @JvmStatic val fabricEnabled: Boolean = false
}
