// Stand-in for react-native-screens' fragment factory (the library is not served here): creates
// fragments as the default factory does and logs each one.
package com.swmansion.rnscreens.fragment.restoration

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory() {

  override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
    Log.d("RNScreensFragmentFactory", "instantiate $className")
    return super.instantiate(classLoader, className)
  }
}
