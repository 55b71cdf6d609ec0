/*
 * Creates and initializes one ad SDK adapter for each network in the config on a background
 * coroutine, then reports the results on the main thread. Adapters are set up one after another in
 * the config map's order, and each waits for its own initialize callback before the next class is
 * loaded.
 */
package app.initialization

import android.content.Context
import app.adapter.AdSdk
import app.config.NetworkConfig
import app.config.PMConfig
import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdapterInitializer {

    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    fun initialize(
        context: Context,
        config: PMConfig,
        onInitialized: (List<NetworkNameWithAdapter>) -> Unit
    ) {
        scope.launch {
            // A null networks map gives an empty list. A network whose adapter fails stays in the
            // list with a null adapter.
            val networks = config.networks?.map { (name, networkConfig) ->
                val adapter = loadAdapter(context, networkConfig)
                NetworkNameWithAdapter(name, adapter)
            } ?: emptyList()

            withContext(Dispatchers.Main) {
                onInitialized(networks)
            }
        }
    }

    private suspend fun loadAdapter(
        context: Context,
        config: NetworkConfig
    ): AdSdk? {
        return try {
            // Finds the adapter by class name through reflection. A missing class returns null
            // without a log, while a class that is not an AdSdk is logged as not found.
            val adapter = Class.forName(config.type.className())
                .newInstance() as? AdSdk

            if (adapter == null) {
                LogDispatcher.dispatch(LogEvent(LogEventType.NetworkInitializationAdapterNotFound))
                return null
            }

            // Suspends until the adapter calls back, so the list holds only adapters whose
            // initialization has finished.
            suspendCoroutine { cont ->
                adapter.initialize(context, config) {
                    cont.resume(adapter)
                }
            }
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
