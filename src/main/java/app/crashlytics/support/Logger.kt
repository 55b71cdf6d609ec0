/*
 * Writes debug-level logcat messages; the shared instance uses the tag "Crashlytics", and other
 * instances can pick their own tag.
 */
package app.crashlytics.support

import android.util.Log

/** Writes the crash-report support's messages to logcat under one tag. */
class Logger(private val tag: String) {
    fun log(message: String) {
        Log.d(tag, message)
    }

    companion object {
        val instance = Logger("Crashlytics")
    }
}
