// Stand-in for react-native-screens' screen (the library is not served here): only its kinds of
// stack animation.
package com.swmansion.rnscreens;

public final class Screen {
    private Screen() {
    }

    public enum StackAnimation {
        DEFAULT,
        NONE,
        FADE,
        SLIDE_FROM_RIGHT,
        SLIDE_FROM_LEFT,
        SLIDE_FROM_BOTTOM,
        FADE_FROM_BOTTOM,
        IOS_FROM_RIGHT,
        IOS_FROM_LEFT
    }
}
