package adslot

import android.content.Context
import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.SdkConfig as Config
import com.melrelix.playwiresdk.RallavelSdkManager
import java.lang.reflect.Method

/**
 * Registers ad network adapters, which are looked up by class name at runtime.
 */
object AdapterRegistry {

    /**
     * Finds the register method of the Meta (Facebook) adapter
     */
    private fun getMetaRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Finds the register method of the Mintegral adapter
     */
    private fun getMintegralRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Finds the register method of the Pangle adapter
     */
    private fun getPangleRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Finds the register method of the Prebid adapter
     */
    private fun getPrebidRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Finds the register method of the Unity adapter
     */
    private fun getUnityRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Finds the register method of the Vungle adapter
     */
    private fun getVungleRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Generic method to register an adapter
     * @param className The full class name of the adapter
     * @param getRegisterMethod Function that extracts the register method from the adapter class
     * @param context The context passed to the register method
     * @return true if registration was successful, false otherwise
     */
    private fun registerAdapter(className: String, getRegisterMethod: (Class<*>) -> Method?, context: Context): Boolean {
        // Class.forName, the lookups and invoke all throw on failure; any Exception becomes false,
        // but Errors such as NoClassDefFoundError still propagate.
        try {
            val adapterClass =
                Class.forName(className)
            // Only the first declared nested class is tried; a class with none returns false.
            val nestedClass = adapterClass.declaredClasses.firstOrNull() ?: return false

            // A missing register(Context) throws NoSuchMethodException, which the catch turns into
            // false.
            val registerMethod = getRegisterMethod(nestedClass) ?: return false
            // The nested class is the companion, whose no-argument constructor is private; any
            // failure to create it is caught and gives false.
            val instance = nestedClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance() ?: return false

            // Exceptions thrown inside register come wrapped in InvocationTargetException and also
            // give false.
            registerMethod.invoke(instance, context)
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Each lookup finds a declared register(Context) on the nested class; they differ only in
     * name.
     */
    private fun getAmazonRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    private fun getAppLovinRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    private fun getChartboostRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    private fun getFyberRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    private fun getInmobiRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    private fun getIronSourceRegisterMethod(adapterClass: Class<*>) = adapterClass.getDeclaredMethod("register", Context::class.java)

    /**
     * Registers the Meta adapter
     */
    fun registerMetaAdapter(context: Context): Boolean {
        // Nothing refers to these classes at compile time, so a renamed or absent adapter class
        // only shows up as a false result.
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Meta", { adapterClass ->
            getMetaRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Mintegral adapter
     */
    fun registerMintegralAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_Mintegral", { adapterClass ->
            getMintegralRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Pangle adapter
     */
    fun registerPangleAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Pangle", { adapterClass ->
            getPangleRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the PrebidBidder adapter
     */
    fun registerPrebidBidder(context: Context): Boolean {
        // A PWAdBidder_ class, registered the same way as the PWAdMediator_ ones.
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdBidder_Prebid", { adapterClass ->
            getPrebidRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Unity adapter
     */
    fun registerUnityAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_Unity", { adapterClass ->
            getUnityRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Vungle adapter
     */
    fun registerVungleAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_Vungle", { adapterClass ->
            getVungleRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the AmazonBidder adapter
     */
    fun registerAmazonBidder(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdBidder_Amazon", { adapterClass ->
            getAmazonRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the AppLovin adapter
     */
    fun registerAppLovinAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdMediator_AppLovin", { adapterClass ->
            getAppLovinRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Calls configureNetwork on the adapter class known for the server type, if there is one
     */
    fun configureAdapter(context: Context, config: Config, serverConfig: AdServerConfig) {
        val serverType = serverConfig.serverType
        // No class known for this server type means no adapter is configured.
        val adapterClass = RallavelSdkManager.getBidderClass(serverType)
        adapterClass?.let {
            val adapterClass =
                it.java
            // Only the first nested class is used; with none, nothing is configured.
            val nestedClass = adapterClass.declaredClasses.firstOrNull()
            // Nothing here is caught, unlike registerAdapter: a missing configureNetwork(Context,
            // Config, AdServerConfig) or constructor throws to the caller, as does any error
            // inside it.
            nestedClass?.let { nestedClazz ->
                val registerMethod = nestedClazz.getDeclaredMethod("configureNetwork", Context::class.java, Config::class.java, AdServerConfig::class.java)
                // A new instance is made for each call; no instance is kept here.
                nestedClazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()?.let { instance ->
                    registerMethod.invoke(instance, context, config, serverConfig)
                }
            }
        }
    }

    /**
     * Registers the Chartboost adapter
     */
    fun registerChartboostAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_Chartboost", { adapterClass ->
            getChartboostRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Fyber adapter
     */
    fun registerFyberAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_noncoppa.PWAdMediator_Fyber", { adapterClass ->
            getFyberRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the Inmobi adapter
     */
    fun registerInmobiAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_Inmobi", { adapterClass ->
            getInmobiRegisterMethod(adapterClass)
        }, context)
    }

    /**
     * Registers the IronSource adapter
     */
    fun registerIronSourceAdapter(context: Context): Boolean {
        return registerAdapter("com.melrelix.playwiresdk_coppa.PWAdMediator_IronSource", { adapterClass ->
            getIronSourceRegisterMethod(adapterClass)
        }, context)
    }
}
