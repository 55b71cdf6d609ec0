package ui

import androidx.fragment.app.FragmentTransaction
import com.swmansion.rnscreens.r_2
import com.swmansion.rnscreens.y_2

object ScreenTransitions {

    fun FragmentTransaction.applyStackAnimation(
        stackAnimation: y_2.d_2,
        isOpen: Boolean
    ) {
        // Only enter and exit animations are set. Pop animations stay unset.
        fun applyDefault(enter: Int, exit: Int) {
            setCustomAnimations(enter, exit)
        }

        when (stackAnimation) {
            y_2.d_2.DEFAULT -> {
                if (isOpen) {
                    // Open and close use different animation pairs so that closing plays the
                    // opening motion in reverse.
                    applyDefault(r_2.a, r_2.b)
                } else {
                    applyDefault(r_2.c, r_2.d)
                }
            }
            // NONE and FADE use the same pair whether the screen opens or closes.
            y_2.d_2.NONE -> applyDefault(r_2.q, r_2.q)

            y_2.d_2.FADE -> applyDefault(r_2.f, r_2.g)
            y_2.d_2.SLIDE_FROM_RIGHT ->
                if (isOpen) {
                    applyDefault(r_2.w, r_2.y)
                } else {
                    applyDefault(r_2.v, r_2.z)
                }
            // Mirrors SLIDE_FROM_RIGHT by swapping its open and close pairs. Opening from the left
            // reuses the close-from-right animations.
            y_2.d_2.SLIDE_FROM_LEFT ->
                if (isOpen) {
                    applyDefault(r_2.v, r_2.z)
                } else {
                    applyDefault(r_2.w, r_2.y)
                }
            y_2.d_2.SLIDE_FROM_BOTTOM ->
                if (isOpen) {
                    applyDefault(r_2.u, r_2.t)
                } else {
                    applyDefault(r_2.t, r_2.x)
                }
            y_2.d_2.FADE_FROM_BOTTOM ->
                if (isOpen) {
                    applyDefault(r_2.e, r_2.s)
                } else {
                    applyDefault(r_2.r, r_2.h)
                }
            y_2.d_2.IOS_FROM_RIGHT ->
                if (isOpen) {
                    applyDefault(r_2.p, r_2.n)
                } else {
                    applyDefault(r_2.m, r_2.o)
                }
            y_2.d_2.IOS_FROM_LEFT ->
                if (isOpen) {
                    applyDefault(r_2.l, r_2.j)
                } else {
                    applyDefault(r_2.i, r_2.k)
                }
        }
    }
}
