// Stand-in for React Native's background style helper (not served here): reads the colour of a
// view's plain colour background.
package com.facebook.react.uimanager;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundStyleApplicator {
    private BackgroundStyleApplicator() {
    }

    /** The background colour, or null when the view has no colour background. */
    public static Integer getBackgroundColor(View view) {
        Drawable background = view.getBackground();
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : null;
    }
}
