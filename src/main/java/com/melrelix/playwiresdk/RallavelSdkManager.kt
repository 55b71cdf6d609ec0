package com.melrelix.playwiresdk

import adtracking.RequestKey
import adtracking.SessionProvider
import adtracking.SessionStore
import adslot.AdBidder
import adslot.AdUnitProvider
import adslot.AdapterRegistry
import analytics.AnalyticsReporter
import analytics.EventUploader
import app.ads.registration.AdNetworkRegistrar
import app.ads.registration.SdkInitializer
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import config.AnalyticsSettings
import config.ConfigFileMetadata
import config.ConfigLoader
import consent.ConsentDebugConfig
import consent.ConsentManager
import adnetwork.AdNetworkType
import adnetwork.ConsentStore
import adnetwork.AdNetwork as NetworkSdk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediation.AdMediator
import kotlin.coroutines.resume
import kotlin.reflect.KClass

/**
 * Main SDK manager (singleton) for Rallavel SDK initialization and control.
 *
 * Initialize the SDK before loading any ads.
 *
 * Basic Usage:
 * ```kotlin
 * RallavelSdkManager.initialize(
 *     publisherId = "123456",
 *     appId = "my-app:my-game",
 *     activity = this
 * ) {
 *     // SDK ready callback
 *     println("Rallavel SDK initialized")
 * }
 * ```
 */
object RallavelSdkManager {
    /**
     * Set before any background work starts and never reset. A failed configuration load still
     * blocks every later initialize call.
     */
    private var initialized = false

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the scope, so later launches on it
     * still run.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    var config: SdkConfig? = null

    /**
     * Test mode flag.
     *
     * When `true`, adds `app_test_ad: "true"` custom targeting to all ad requests and
     * applies debug settings to the Google UMP consent flow.
     */
    var isTestMode: Boolean = false

    // Result reported when ad network initialization completes
    private var _isSdkReady = false

    /**
     * Stays false until SdkInitializer reports. It also stays false for good if the configuration
     * fails to load.
     */
    val isSdkReady: Boolean
        get() = _isSdkReady

    var sdkComponent: SessionProvider? = null
        private set

    val consentStore = ConsentStore()

    /**
     * The consent management mode.
     *
     * With [ConsentMode.GoogleUmp] the consent flow runs during [initialize].
     * With [ConsentMode.None] ad requests are marked as non-personalized.
     *
     * @see ConsentMode
     */
    var consentMode: ConsentMode = ConsentMode.GoogleUmp
    private val consentInformation = ConsentManager()

    // Storage for bidders keyed by bidder type
    private val bidderClasses = mutableMapOf<BidderType, KClass<*>>()

    // List of mediators that may modify ad requests
    private val mediators = mutableListOf<AdMediator>()

    // Lookup of server configs, ad units and bidders
    val adapterFactory =
        object : AdUnitProvider {
            override fun findNetworkConfig(name: String): AdServerConfig? = this@RallavelSdkManager.findNetworkConfig(name)

            override fun findAdUnitConfig(name: String): AdUnit? = this@RallavelSdkManager.findAdUnitConfig(name)

            override fun createBidder(serverType: BidderType): AdBidder? = this@RallavelSdkManager.createBidder(serverType)
        }

    // Request configurator interface combining all mediator configurators
    val requestConfigurator =
        object : MediatorsProvider {
            override fun configureRequest(requestBuilder: AdManagerAdRequest.Builder) {
                this@RallavelSdkManager.configureRequest(requestBuilder)
            }
        }

    // Network factory interface for creating network instances by class name
    val serverFactory =
        object : AdNetworkProvider {
            override fun createNetwork(type: AdNetworkType): NetworkSdk? {
                val clazz =
                    try {
                        // A class that is not on the classpath yields null. This lets
                        // createAllNetworks skip network types that are not bundled.
                        Class.forName(type.className)
                    } catch (e: Exception) {
                        null
                    } ?: return null
                // Needs a no-argument constructor. A missing constructor or a constructor that
                // throws is not caught here. An instance that is not a NetworkSdk gives null.
                val ctor = clazz.getDeclaredConstructor()
                return ctor.newInstance() as? NetworkSdk
            }

            override fun createAllNetworks(): List<NetworkSdk> =
                AdNetworkType.entries.mapNotNull {
                    createNetwork(it)
                }
        }

    /**
     * Registers an ad mediator.
     *
     * The mediator is instantiated and initialized right away. Registered mediators
     * configure every ad request and take part in the consent and COPPA setup.
     *
     * @param mediatorClass The mediator implementation class (e.g., `AdMobMediator::class`)
     * @param mediatorType The [AdNetwork] enum value matching the mediator's supported network
     */
    fun registerMediator(
        mediatorClass: KClass<*>,
        mediatorType: AdNetwork
    ) {
        // Needs a no-argument constructor. The cast throws if the class is not an AdMediator.
        // Register mediators before initialize so they take part in consent clearing and COPPA
        // setup.
        val jclass = mediatorClass.java
        val ctor = jclass.getDeclaredConstructor()
        val instance = ctor.newInstance() as AdMediator
        instance.initialize()
        mediators.add(instance)
    }

    /**
     * Registers a bidding implementation for a server type.
     *
     * The bidder is instantiated each time one is requested for that server type.
     *
     * @param bidderClass The bidder implementation class (e.g., `CustomBidder::class`)
     * @param serverType The [BidderType] enum value matching the bidder's supported platform
     */
    fun registerBidder(
        bidderClass: KClass<*>,
        serverType: BidderType
    ) {
        // A second registration for the same server type replaces the first.
        bidderClasses[serverType] = bidderClass
    }

    /**
     * Returns the first entry with a matching name, or null before a configuration has loaded.
     */
    fun findNetworkConfig(name: String): AdServerConfig? = config?.serverConfigs?.find { it.name == name }

    fun findAdUnitConfig(name: String): AdUnit? = config?.adUnits?.find { it.name == name }

    fun getBidderClass(serverType: BidderType): KClass<*>? = bidderClasses[serverType]

    fun createBidder(serverType: BidderType): AdBidder? {
        val bidderClass = bidderClasses[serverType] ?: return null
        val clazz = bidderClass.java
        val ctor = clazz.getDeclaredConstructor()
        // Each call makes a new bidder instance. The cast throws if the registered class is not an
        // AdBidder.
        return ctor.newInstance() as AdBidder
    }

    /**
     * Returns the child-protection flag of the loaded configuration.
     *
     * @return `false` while no configuration has been loaded or the flag is unset
     */
    fun hasConsent(): Boolean = config?.app?.childProtection ?: false

    /**
     * Initializes the Rallavel SDK and loads its configuration.
     *
     * The method:
     * 1. Runs the consent flow for the configured [consentMode]
     * 2. Sets up analytics and loads the remote configuration
     * 3. Configures COPPA handling and the ad network adapters from the configuration
     * 4. Initializes the ad networks and then calls the callback
     *
     * A second call is only reported and has no other effect.
     * If the configuration cannot be loaded, the callback is not called.
     *
     * @param publisherId Publisher ID, e.g. "123456"
     * @param appId App ID in the form "package:name"; the name defaults to "config"
     * @param activity An Activity instance for the initialization context
     * @param callback Invoked when SDK initialization completes
     */
    fun initialize(
        publisherId: String,
        appId: String,
        activity: Activity,
        callback: (() -> Unit)?
    ) {
        // A repeated call is only reported
        if (initialized) {
            EventBus.dispatch(
                "SDKInit",
                true,
                null,
                mapOf("info" to "Attempted to initialize SDK twice")
            )
            return
        }
        // Set synchronously, before the launch. A second call made while the first is still
        // running in the background is rejected too.
        initialized = true
        val context = activity.applicationContext
        val sessionStore = SessionStore(context)
        sdkComponent = sessionStore
        AdNetworkRegistrar().reportAdNetworkRegistration(context)
        val packageManager = activity.packageManager
        val applicationInfo =
            packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.GET_META_DATA
            )
        val metaData = applicationInfo.metaData
        // Continue initialization in the background
        scope.launch(Dispatchers.Default) {
            // Run the consent flow
            runConsentFlow(activity)
            // Set up event tracking for the SDK analytics
            AnalyticsReporter.getInstance().initialize(
                context,
                sessionStore.getOrCreateUserId(),
                publisherId,
                appId
            )
            // Track the config request
            val requestKey = sessionStore.createRequestKey()
            // A null result ends initialization here: config, COPPA, adapters and the callback are
            // all skipped.
            val newConfig = initializeInternal(context, metaData, publisherId, appId, requestKey)
            if (newConfig != null) {
                // Assigned before COPPA and adapter setup. The lookups in adapterFactory return
                // null until this point.
                config = newConfig
                configureCoppa(context, newConfig)
                // Run ad network initializations
                initNetworks(activity, newConfig)
                SdkInitializer().initialize(
                    publisherId,
                    appId,
                    metaData,
                    newConfig,
                    activity
                ) { networksReady ->
                    _isSdkReady = networksReady
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * Runs on the main thread because the consent flow works with the activity.
     */
    private suspend fun runConsentFlow(activity: Activity) =
        withContext(Dispatchers.Main) {
            // Manual consent held by mediators is cleared in every consent mode, not just
            // GoogleUmp.
            clearManualConsent(activity)
            if (consentMode == ConsentMode.GoogleUmp) {
                // The debug settings must be set before requestConsent for the consent flow to use
                // them.
                if (isTestMode) {
                    val settings = ConsentDebugConfig.ConsentSettingsBuilder(activity)
                    settings.enableDebug()
                    settings.setEeaGeography()
                    consentInformation.setDebugConfig(settings.build())
                }
                // Suspends until requestConsent calls back. Analytics setup and the config load
                // wait for this callback.
                kotlin.coroutines.suspendCoroutine { k ->
                    consentInformation.requestConsent(activity) { k.resume(Unit) }
                }
            }
        }

    // Load the config. If an error occurs, return null.
    private suspend fun initializeInternal(
        context: Context,
        metaData: Bundle,
        publisherId: String,
        gameId: String,
        requestKey: RequestKey
    ): SdkConfig? {
        // Get the metadata config parameters
        val configParams = parseInitConfig(metaData, publisherId, gameId)
        // Fetch the config
        val configLoader = ConfigLoader.create(context, configParams)
        AnalyticsReporter.getInstance().trackConfigRequest(requestKey)
        var newConfig: SdkConfig
        try {
            newConfig = configLoader.loadConfig()
        } catch (e: Exception) {
            // On a load failure, analytics still gets default settings, so the failure response
            // can be reported.
            EventUploader.getInstance().setSettings(AnalyticsSettings.default)
            AnalyticsReporter.getInstance().trackConfigResponse(
                requestKey,
                false
            )
            return null
        }
        // If applying the settings or tracking the response throws, the loaded configuration is
        // discarded as well.
        try {
            // Configure analytics and track
            val settings: AnalyticsSettings = newConfig.analytics ?: AnalyticsSettings.default
            EventUploader.getInstance().setSettings(settings)
            AnalyticsReporter.getInstance().trackConfigResponse(
                requestKey,
                true
            )
        } catch (a: Exception) {
            EventUploader.getInstance().setSettings(AnalyticsSettings.default)
            AnalyticsReporter.getInstance().trackConfigResponse(
                requestKey,
                false
            )
            return null
        }
        return newConfig
    }

    private fun parseInitConfig(
        metaData: Bundle,
        publisherId: String,
        gameId: String
    ): ConfigFileMetadata {
        // Fetch certain metadata options from the app's manifest
        val oldFormat = metaData.getBoolean("PWInitOldFormat", false)
        val gitBranch = metaData.getString("PWInitGitBranch")
        val gitToken = metaData.getString("PWInitGitToken")
        // "my-app:my-game" gives package "my-app" and name "my-game". "my-app" gives name
        // "config". Parts after the second colon are ignored.
        val gameIdParts: List<String> = gameId.split(":")
        val gamePackage =
            try {
                gameIdParts[0]
            } catch (e: IndexOutOfBoundsException) {
                ""
            }
        val gameName =
            try {
                gameIdParts[1]
            } catch (e: IndexOutOfBoundsException) {
                "config"
            }
        val backendString = (metaData.getString("PWInitBackend") ?: "")
        // Only the first character is uppercased, so "ramp" matches the enum name Ramp. A missing
        // or unmatched value falls back to Ramp.
        val capitalizedBackend = backendString.replaceFirstChar { it.uppercase() }
        val backendType =
            try {
                ConfigFileMetadata.BackendType.valueOf(capitalizedBackend)
            } catch (e: Exception) {
                ConfigFileMetadata.BackendType.Ramp
            }

        val rampEnvironmentString = metaData.getString("PWInitRampEnvironment") ?: ""
        // A missing or unmatched value falls back to Production; the same rule applies to the
        // Prebid environment below.
        val capitalizedRamp = rampEnvironmentString.replaceFirstChar { it.uppercase() }
        val rampEnvironment =
            try {
                ConfigFileMetadata.RampEnvironment.valueOf(capitalizedRamp)
            } catch (e: Exception) {
                ConfigFileMetadata.RampEnvironment.Production
            }

        val prebidEnvironmentString = metaData.getString("PWInitPrebidEnvironment") ?: ""
        val capitalizedPrebid = prebidEnvironmentString.replaceFirstChar { it.uppercase() }
        val prebidEnvironment =
            try {
                ConfigFileMetadata.PrebidEnvironment.valueOf(capitalizedPrebid)
            } catch (e: Exception) {
                ConfigFileMetadata.PrebidEnvironment.Production
            }

        return ConfigFileMetadata(
            publisherId,
            gamePackage,
            gameName,
            backendType,
            gitBranch,
            gitToken,
            oldFormat,
            rampEnvironment,
            prebidEnvironment
        )
    }

    private fun clearManualConsent(context: Context) {
        mediators.forEach { it.clearExistingManualConsent(context) }
    }

    private fun configureCoppa(
        context: Context,
        loadedConfig: SdkConfig
    ) {
        // A null flag counts as false.
        if (loadedConfig.app.childProtection == true) {
            mediators.forEach { it.configureCoppa(context) }
        }
    }

    private fun initNetworks(
        context: Context,
        loadedConfig: SdkConfig
    ) {
        // A configuration without serverConfigs configures no adapters.
        loadedConfig.serverConfigs?.forEach { serverConfig ->
            AdapterRegistry.configureAdapter(context, loadedConfig, serverConfig)
        }
    }

    // Adds test targeting to the request if isTestMode is enabled.
    private fun addTestTargeting(requestBuilder: AdManagerAdRequest.Builder) {
        if (isTestMode) {
            requestBuilder.addCustomTargeting("app_test_ad", "true")
        }
    }

    // Requests non-personalized ads without consent management or for child-protected apps
    private fun addNpaExtras(requestBuilder: AdManagerAdRequest.Builder) {
        // NPA is requested when consent management is off or the child-protection flag is set,
        // even if GoogleUmp granted consent.
        if (consentMode == ConsentMode.None || hasConsent()) {
            val extras = Bundle()
            extras.putString("npa", "1")
            requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
    }

    // Configure the request with all registered mediators
    fun configureRequest(requestBuilder: AdManagerAdRequest.Builder) {
        // Order is fixed: NPA extras first, then each mediator in registration order, then test
        // targeting last.
        addNpaExtras(requestBuilder)
        mediators.forEach { it.configureRequestBuilder(requestBuilder) }
        addTestTargeting(requestBuilder)
    }
}
