/*
 * Reads the top edge of the combined system bar and display cutout insets from a decor view's root
 * insets.
 */
package ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ViewInsets {
    fun getSystemBarsInset(decorView: View): Int {
        // Falls back to 0 when the view has no root insets.
        val insets = ViewCompat.getRootWindowInsets(decorView) ?: return 0
        return getSystemBarsInsetValue(insets)
    }

    private fun getSystemBarsInsetValue(insets: WindowInsetsCompat): Int {
        return insets
            .getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            .top
    }
}
