package app.ads.registration

import adslot.AdapterRegistry
import android.content.Context
import com.melrelix.playwiresdk.EventBus

class AdNetworkRegistrar {
    /**
     * Registers every listed ad network adapter and reports each result under its network name.
     */
    fun reportAdNetworkRegistration(context: Context) {
        val registry = AdapterRegistry

        // Each registration runs eagerly, in the listed order, before the event is sent; mapOf
        // keeps that order in the extras.
        val results = mapOf(
            "Chartboost" to registry.registerChartboostAdapter(context),
            "Inmobi" to registry.registerInmobiAdapter(context),
            "IronSource" to registry.registerIronSourceAdapter(context),
            "Mintegral" to registry.registerMintegralAdapter(context),
            "Unity" to registry.registerUnityAdapter(context),
            "Vungle" to registry.registerVungleAdapter(context),
            "Amazon" to registry.registerAmazonBidder(context),
            "AppLovin" to registry.registerAppLovinAdapter(context),
            "Fyber" to registry.registerFyberAdapter(context),
            "Meta" to registry.registerMetaAdapter(context),
            "Pangle" to registry.registerPangleAdapter(context),
            "Prebid" to registry.registerPrebidBidder(context)
        )

        EventBus.dispatch(
            event = "adNetworksRegistration",
            critical = false,
            context = null,
            data = results
        )
    }
}
