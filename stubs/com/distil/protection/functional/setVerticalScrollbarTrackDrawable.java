// Stand-in for the bot-protection SDK's mapper type (com.distil.protection is not served here):
// maps one value to another.
package com.distil.protection.functional;

public interface setVerticalScrollbarTrackDrawable<T, R> {
    R BuildConfig(T value);
}
