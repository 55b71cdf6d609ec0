/*
 * Registers twelve ad network adapters with AdapterRegistry and reports the outcome as a single
 * non-critical "adNetworksRegistration" event on EventBus. The event's data is a map from network
 * name to the value each register call returned.
 */
package app.ads.registration

import adslot.AdapterRegistry
import android.content.Context
import com.melrelix.playwiresdk.EventBus

class AdNetworkRegistrar {
    fun reportAdNetworkRegistration(context: Context) {
        // mapOf evaluates its pairs in the order listed, so the registrations run one after
        // another on the caller's thread before anything is dispatched. The twelve keys are
        // distinct, so no result overwrites another.
        val results = mapOf(
            "Chartboost" to AdapterRegistry.registerChartboostAdapter(context),
            "Inmobi" to AdapterRegistry.registerInmobiAdapter(context),
            "IronSource" to AdapterRegistry.registerIronSourceAdapter(context),
            "Mintegral" to AdapterRegistry.registerMintegralAdapter(context),
            "Unity" to AdapterRegistry.registerUnityAdapter(context),
            "Vungle" to AdapterRegistry.registerVungleAdapter(context),
            "Amazon" to AdapterRegistry.registerAmazonBidder(context),
            "AppLovin" to AdapterRegistry.registerAppLovinAdapter(context),
            "Fyber" to AdapterRegistry.registerFyberAdapter(context),
            "Meta" to AdapterRegistry.registerMetaAdapter(context),
            "Pangle" to AdapterRegistry.registerPangleAdapter(context),
            "Prebid" to AdapterRegistry.registerPrebidBidder(context)
        )

        EventBus.dispatch(
            event = "adNetworksRegistration",
            critical = false,
            context = null,
            data = results
        )
    }
}
