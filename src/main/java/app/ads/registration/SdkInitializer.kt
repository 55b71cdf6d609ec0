/*
 * Initializes every ad network produced by the server factory, then the SDK itself, and reports on
 * the main thread whether the SDK succeeded. initialize launches the work on Dispatchers.IO, runs
 * each network's initialize in turn, then suspends in initializeSdk. initializeSdk hands a
 * ContinuationResumer to a callback-based initializer, and that callback resumes the coroutine.
 * The Boolean it receives is passed to onComplete.
 */
package app.ads.registration

import android.app.Activity
import android.os.Bundle
import com.melrelix.playwiresdk.RallavelSdkManager
import com.melrelix.playwiresdk.SdkConfig
import com.melrelix.playwiresdk.launch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SdkInitializer {

    // Suspends until the SDK reports whether its initialization succeeded.
    private suspend fun initializeSdk(
        publisherId: String,
        appId: String,
        activity: Activity
    ): Boolean =
        suspendCoroutine { continuation ->
            app.initialization.SdkInitializer.initialize(
                context = activity,
                publisher = publisherId,
                app = appId,
                onComplete = ContinuationResumer(continuation)
            )
        }

    /**
     * The callback must fire exactly once. If it is resumed a second time, suspendCoroutine's
     * continuation throws IllegalStateException. If it never fires, the launched coroutine stays
     * suspended and onComplete is never called.
     */
    private class ContinuationResumer(private val continuation: Continuation<Boolean>) :
        (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            continuation.resume(success)
        }
    }

    fun initialize(
        publisherId: String,
        appId: String,
        bundle: Bundle,
        config: SdkConfig,
        activity: Activity,
        onComplete: (Boolean) -> Unit
    ) {
        launch(Dispatchers.IO) {
            // Every ad network adapter is initialized, one after another, before the SDK itself.
            RallavelSdkManager.serverFactory.createAllNetworks().forEach { adNetwork ->
                adNetwork.initialize(activity, config)
            }

            val success = initializeSdk(publisherId, appId, activity)
            // The result is switched back to Main, so callers can touch UI in onComplete without
            // posting it themselves.
            withContext(Dispatchers.Main) {
                onComplete(success)
            }
        }
    }
}
