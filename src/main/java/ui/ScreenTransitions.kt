/*
 * Maps a screen's stack animation and direction to a pair of enter and exit animation resources
 * set on a fragment transaction. When isOpen is true the push variant is used. Otherwise the pop
 * variant is used, which for directional slides swaps the resources so the motion reverses.
 */
package ui

import androidx.fragment.app.FragmentTransaction
import com.swmansion.rnscreens.R
import com.swmansion.rnscreens.Screen.StackAnimation

object ScreenTransitions {

    fun FragmentTransaction.applyStackAnimation(
        stackAnimation: StackAnimation,
        isOpen: Boolean
    ) {
        // Uses the two-argument setCustomAnimations, so every branch sets only the enter and exit
        // pair and no pop animations are set here.
        fun setAnimations(enter: Int, exit: Int) {
            setCustomAnimations(enter, exit)
        }

        when (stackAnimation) {
            StackAnimation.DEFAULT -> {
                if (isOpen) {
                    setAnimations(R.anim.rns_default_enter_in, R.anim.rns_default_enter_out)
                } else {
                    setAnimations(R.anim.rns_default_exit_in, R.anim.rns_default_exit_out)
                }
            }
            // NONE and FADE ignore isOpen: the same pair is used in both directions.
            StackAnimation.NONE -> setAnimations(R.anim.rns_no_animation_20, R.anim.rns_no_animation_20)

            StackAnimation.FADE -> setAnimations(R.anim.rns_fade_in, R.anim.rns_fade_out)
            // SLIDE_FROM_LEFT below uses the same four resources, with the open and close pairs
            // swapped.
            StackAnimation.SLIDE_FROM_RIGHT ->
                if (isOpen) {
                    setAnimations(R.anim.rns_slide_in_from_right, R.anim.rns_slide_out_to_left)
                } else {
                    setAnimations(R.anim.rns_slide_in_from_left, R.anim.rns_slide_out_to_right)
                }
            StackAnimation.SLIDE_FROM_LEFT ->
                if (isOpen) {
                    setAnimations(R.anim.rns_slide_in_from_left, R.anim.rns_slide_out_to_right)
                } else {
                    setAnimations(R.anim.rns_slide_in_from_right, R.anim.rns_slide_out_to_left)
                }
            // The screen that is not sliding gets a no-animation resource, so only the top screen
            // moves while the other stays in place.
            StackAnimation.SLIDE_FROM_BOTTOM ->
                if (isOpen) {
                    setAnimations(R.anim.rns_slide_in_from_bottom, R.anim.rns_no_animation_medium)
                } else {
                    setAnimations(R.anim.rns_no_animation_medium, R.anim.rns_slide_out_to_bottom)
                }
            StackAnimation.FADE_FROM_BOTTOM ->
                if (isOpen) {
                    setAnimations(R.anim.rns_fade_from_bottom, R.anim.rns_no_animation_350)
                } else {
                    setAnimations(R.anim.rns_no_animation_250, R.anim.rns_fade_to_bottom)
                }
            // On close the roles flip: the entering screen gets the background close resource and
            // the exiting screen gets the foreground close resource.
            StackAnimation.IOS_FROM_RIGHT ->
                if (isOpen) {
                    setAnimations(R.anim.rns_ios_from_right_foreground_open, R.anim.rns_ios_from_right_background_open)
                } else {
                    setAnimations(R.anim.rns_ios_from_right_background_close, R.anim.rns_ios_from_right_foreground_close)
                }
            StackAnimation.IOS_FROM_LEFT ->
                if (isOpen) {
                    setAnimations(R.anim.rns_ios_from_left_foreground_open, R.anim.rns_ios_from_left_background_open)
                } else {
                    setAnimations(R.anim.rns_ios_from_left_background_close, R.anim.rns_ios_from_left_foreground_close)
                }
        }
    }
}
