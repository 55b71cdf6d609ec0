/*
 * Repeats a wrapped load while it reports null contents with eof true, waiting retryDelay
 * milliseconds through the scheduler between attempts. maxRetries counts every attempt, the first
 * one included. The handler always gets eof false, with the first usable result, or with null once
 * the attempts run out.
 */
package app.config

import java.lang.ref.WeakReference

class RetryDataLoader(
    private val dataLoader: DataLoader,
    private val maxRetries: Int,
    private val retryDelay: Long
) : DataLoader {

    private var retryCount: Int = 0
    private var scheduler: Scheduler = TimerScheduler()

    override fun load(handler: (contents: String?, eof: Boolean) -> Unit) {
        // The count is kept per instance, so a second load call resets it for any load still in
        // flight.
        retryCount = 1
        requestLoad(handler)
    }

    private fun retryOrDeliver(
        contents: String?,
        eof: Boolean,
        handler: (contents: String?, eof: Boolean) -> Unit
    ) {
        if (contents != null || !eof) {
            handler(contents, false)
            return
        }

        // For example, maxRetries 3 gives attempts 1, 2 and 3 and then null. A maxRetries of 1 or
        // less never retries.
        if (retryCount < maxRetries) {
            retryCount++
            val weakThis = WeakReference(this)
            scheduler.schedule(retryDelay) {
                retryLoad(weakThis, handler)
            }
        } else {
            handler(null, false)
        }
    }

    private fun requestLoad(handler: (contents: String?, eof: Boolean) -> Unit) {
        val weakThis = WeakReference(this)
        dataLoader.load { contents, eof ->
            onLoadResult(weakThis, handler, contents, eof)
        }
    }

    // Kept outside the instance so that pending callbacks hold the loader only weakly.
    private companion object {
        fun retryLoad(
            weakThis: WeakReference<RetryDataLoader>,
            handler: (contents: String?, eof: Boolean) -> Unit
        ) {
            weakThis.get()?.requestLoad(handler)
        }

        fun onLoadResult(
            weakThis: WeakReference<RetryDataLoader>,
            handler: (contents: String?, eof: Boolean) -> Unit,
            contents: String?,
            eof: Boolean
        ) {
            // If the loader has been collected, the result is dropped and the handler is never
            // called.
            weakThis.get()?.retryOrDeliver(contents, eof, handler)
        }
    }
}
