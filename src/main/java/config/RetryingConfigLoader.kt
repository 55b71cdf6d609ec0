/*
 * Wraps another ConfigDataLoader and repeats a failed load after a delay, as long as the inner
 * loader marks the failure retryable and the attempt limit allows. It then passes one final result
 * on, always with the retry flag false.
 */
package config

import com.melrelix.playwiresdk.EventBus
import java.lang.ref.WeakReference

internal class RetryingConfigLoader(
    private val dataLoader: ConfigDataLoader,
    private val maxRetries: Int,
    private val retryDelay: Long
) : ConfigDataLoader {

    private var retryCount = 0
    private var delayer: DelayedTaskScheduler = TimerScheduler()

    override fun load(handler: (String?, Boolean) -> Unit) {
        // Resets the counter for each load. The first attempt counts as 1, so with maxRetries 3
        // the attempts are 1, 2 and 3, and the third failure is final.
        retryCount = 1
        loadWithRetry(handler)
    }

    private fun handleResult(responseText: String?, canRetry: Boolean, handler: (String?, Boolean) -> Unit) {
        if (responseText != null) {
            handler(responseText, false)
            return
        }

        if (canRetry && retryCount < maxRetries) {
            EventBus.dispatch(
                "configRetry",
                false,
                null,
                mapOf("count" to retryCount, "total" to maxRetries)
            )
            retryCount += 1
            val weakSelf = WeakReference(this)
            // If the loader is garbage-collected before the delay ends, retryLoad finds nothing
            // and the handler is never called.
            delayer.schedule(retryDelay) {
                retryLoad(weakSelf, handler)
            }
            return
        }

        // Reached when the failure is non-retryable or the attempt limit is hit.
        handler(null, false)
    }

    private fun loadWithRetry(handler: (String?, Boolean) -> Unit) {
        val weakSelf = WeakReference(this)
        dataLoader.load { responseText, canRetry ->
            onLoadResult(weakSelf, handler, responseText, canRetry)
        }
    }

    // Kept outside the instance so that pending callbacks hold the loader only weakly.
    private companion object {
        fun retryLoad(self: WeakReference<RetryingConfigLoader>, handler: (String?, Boolean) -> Unit) {
            self.get()?.loadWithRetry(handler)
        }

        fun onLoadResult(
            self: WeakReference<RetryingConfigLoader>,
            handler: (String?, Boolean) -> Unit,
            responseText: String?,
            canRetry: Boolean
        ) {
            self.get()?.handleResult(responseText, canRetry, handler)
        }
    }
}
