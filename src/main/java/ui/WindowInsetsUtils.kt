/*
 * Adds a View extension that converts platform WindowInsets to WindowInsetsCompat and reads the
 * insets for a type mask, taking the view's root insets by default.
 */
package ui

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat
import androidx.core.graphics.Insets as EdgeInsets

object WindowInsetsUtils {
    fun View.getInsetsCompat(
        typeMask: Int,
        insets: WindowInsets? = this.rootWindowInsets,
        ignoreVisibility: Boolean = false
    ): EdgeInsets {
        if(insets == null) {
            return EdgeInsets.NONE
        }

        val insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(insets)
        // By default, hidden bars report no inset; ignoreVisibility asks instead for the size they
        // would take when shown.
        if(!ignoreVisibility) {
            return insetsCompat.getInsets(typeMask)
        }

        return insetsCompat.getInsetsIgnoringVisibility(typeMask)
    }
}
