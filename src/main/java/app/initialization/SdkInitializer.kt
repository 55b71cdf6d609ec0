/*
 * Runs SDK start-up once per process. It parses the app string, builds metadata, loads the config
 * through a ConfigLoader and then initializes every configured network adapter. The results go
 * into the shared config and adaptersByNetwork, and onComplete reports whether start-up reached
 * adapter setup.
 */
package app.initialization

import android.content.Context
import app.adapter.AdSdk
import app.config.ConfigProvider
import app.config.ConfigLoader
import app.config.PMConfig
import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType

object SdkInitializer {

    var config: PMConfig? = null
        private set

    val adaptersByNetwork: MutableMap<String, AdSdk> = mutableMapOf()
    private var configLoader: ConfigLoader? = null
    /**
     * Set before the config loads and never reset, so any later call gets onComplete(false), even
     * one made after a failed load.
     */
    private var initialized = false

    private var configLoaderFactory: ((Context, SdkInitMetadata) -> ConfigLoader?)? = null

    fun initialize(
        context: Context,
        publisher: String,
        app: String,
        @Suppress("UNUSED_PARAMETER") configuration: InitConfiguration = InitConfiguration(),
        onComplete: (Boolean) -> Unit
    ) {
        LogDispatcher.registerLogcatPrinter()
        // app is given as "<appId>:<version>"
        val parts = app.split(":")
        val appId = parts.getOrElse(0) { "" }
        val version = parts.getOrElse(1) { "config" }

        val metadata = SdkInitMetadata(context, publisher, appId, version)
        initializeWithMetadata(context, metadata, onComplete)
    }

    fun initializeWithMetadata(
        context: Context,
        metadata: SdkInitMetadata,
        onComplete: (Boolean) -> Unit
    ) {
        if (initialized) {
            LogDispatcher.dispatch(LogEvent(LogEventType.SDKInitializationUserMultiple))
            onComplete(false)
            return
        }
        initialized = true

        val factory: (Context, SdkInitMetadata) -> ConfigLoader? =
            configLoaderFactory ?: { ctx, meta -> ConfigProvider.create(ctx, meta) }
        configLoader = factory.invoke(context, metadata)
        // If the factory returns null, load never runs and onComplete is not called.
        configLoader?.load { onConfigLoaded(context, it, onComplete) }
    }

    private fun onConfigLoaded(
        context: Context,
        pmConfig: PMConfig?,
        onComplete: (Boolean) -> Unit
    ) {
        // A missing config leaves config null and reports false.
        if (pmConfig == null) {
            onComplete(false)
            return
        }
        config = pmConfig
        AdapterInitializer().initialize(context, pmConfig) {
            var networkStates = hashMapOf<String, Boolean>()
            // Only non-null adapters are stored, but every network gets a state entry, which is
            // false when its adapter failed to load.
            it.forEach { (network, adapter) ->
                if (adapter != null) adaptersByNetwork[network] = adapter
                networkStates[network] = adapter?.isInitialized ?: false
            }

            LogDispatcher.dispatch(LogEvent(LogEventType.NetworkInitialization), networkStates)

            // Reports true even if every adapter failed, since per-network results appear only in
            // the logged states. This runs on the main thread, where AdapterInitializer delivers
            // its callback.
            onComplete(true)
        }
    }
}
