// Stand-in for React Native's new-architecture host (not served here): reaches the running context.
package com.facebook.react

import com.facebook.react.bridge.ReactContext

interface ReactHost {
  val currentReactContext: ReactContext?
}
