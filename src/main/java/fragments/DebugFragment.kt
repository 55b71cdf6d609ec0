package fragments

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

/** The activity's fragment factory: creates fragments as the default factory does and logs each one. */
class DebugFragment : FragmentFactory() {

  override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
    Log.d("DebugFragment", "instantiate $className")
    return super.instantiate(classLoader, className)
  }
}
