/*
 * Tests three UI helpers under Robolectric: which pair of animations each stack animation uses,
 * how getInsetsCompat reads insets by type with or without visibility, and what getBackgroundColor
 * returns for a ReactViewGroup with and without a color.
 */
package ui

import android.graphics.Color
import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat.Type
import androidx.fragment.app.FragmentActivity
import com.facebook.react.views.view.ReactViewGroup
import com.swmansion.rnscreens.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ui.BackgroundColors.getBackgroundColor
import ui.WindowInsetsUtils.getInsetsCompat

@RunWith(RobolectricTestRunner::class)
class UiHelpersTest {
    @Test
    fun stackAnimationsRunWithTheirPair() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertEquals("rns_default_enter_in" to "rns_default_enter_out", activity.playStackAnimation(Screen.StackAnimation.DEFAULT, true))
        assertEquals("rns_slide_in_from_left" to "rns_slide_out_to_right", activity.playStackAnimation(Screen.StackAnimation.SLIDE_FROM_LEFT, true))
        // With isOpen false, the same SLIDE_FROM_LEFT plays the reverse pair.
        assertEquals("rns_slide_in_from_right" to "rns_slide_out_to_left", activity.playStackAnimation(Screen.StackAnimation.SLIDE_FROM_LEFT, false))
        // NONE uses one animation for both directions.
        assertEquals("rns_no_animation_20" to "rns_no_animation_20", activity.playStackAnimation(Screen.StackAnimation.NONE, false))
    }

    @Test
    fun insetsAreReadByTypeAndVisibility() {
        val view = View(RuntimeEnvironment.getApplication())
        val bars = android.graphics.Insets.of(0, 24, 0, 48)
        // The visible system-bar insets are 24 top and 48 bottom, while those ignoring visibility
        // are 30 and 60, so each read shows which set it came from.
        val insets = WindowInsets.Builder().setInsets(Type.systemBars(), bars)
            .setInsetsIgnoringVisibility(Type.systemBars(), android.graphics.Insets.of(0, 30, 0, 60))
            .setVisible(Type.systemBars(), true).build()
        assertEquals(Insets.of(0, 24, 0, 48), view.getInsetsCompat(Type.systemBars(), insets))
        assertEquals(Insets.of(0, 30, 0, 60), view.getInsetsCompat(Type.systemBars(), insets, ignoreVisibility = true))
        // With no insets passed and a detached view, there is nothing to read, and the result is
        // NONE.
        assertEquals(Insets.NONE, view.getInsetsCompat(Type.systemBars()))
        // A detached view likewise reports a system-bars inset of 0.
        assertEquals(0, ViewInsets.getSystemBarsInset(view))
    }

    @Test
    fun backgroundColorIsReadOrNull() {
        val group = ReactViewGroup(RuntimeEnvironment.getApplication())
        // null, not 0, when no color has ever been set.
        assertNull(group.getBackgroundColor())
        group.setBackgroundColor(Color.BLUE)
        assertEquals(Color.BLUE, group.getBackgroundColor())
    }
}
