/*
 * Adds an extension that reads a React view group's background color through
 * BackgroundStyleApplicator and returns its nullable result.
 */
package ui

import com.facebook.react.uimanager.BackgroundStyleApplicator
import com.facebook.react.views.view.ReactViewGroup

object BackgroundColors {
    fun ReactViewGroup.getBackgroundColor(): Int? {
        return BackgroundStyleApplicator.getBackgroundColor(this)
    }
}
