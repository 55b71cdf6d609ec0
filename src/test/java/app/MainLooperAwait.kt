/*
 * done is checked before each pass, so a condition that already holds returns without running the
 * looper, and a timeout surfaces as check's IllegalStateException.
 */
package app

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds, while background threads work; fails after 10 s. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
