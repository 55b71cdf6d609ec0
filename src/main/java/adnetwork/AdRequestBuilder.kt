/*
 * Copies targeting from several sources onto a Google Ad Manager request builder and returns that
 * same builder, so callers can keep chaining on it.
 */
package adnetwork

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.RallavelSdkManager

/**
 * Adds the targeting of one request to a GAM request builder: the unit's custom targets, the load
 * targets, the ad's store and the global store (RallavelSdkManager.consentStore, which
 * setGlobalTargeting fills), in that order (a later key-value replaces an earlier one for the
 * same key).
 */
class AdRequestBuilder {
    /**
     * The two consent stores are merged before anything is added, so a key in both is added once,
     * with the global store's value.
     */
    fun build(
        builder: AdManagerAdRequest.Builder,
        adUnitCustomTargets: Map<String, Array<String>>?,
        loadParamsCustomTargets: Map<String, Any?>?,
        consentStore: ConsentStore,
    ): AdManagerAdRequest.Builder {
        adUnitCustomTargets?.forEach { (key, values) -> builder.addCustomTargeting(key, values.toList()) }
        // Load targets are untyped: nulls are skipped, collections and arrays become lists of
        // their elements' toString values, and anything else becomes one string, so 5 becomes "5".
        loadParamsCustomTargets?.forEach { (key, value) ->
            when (value) {
                null -> {}
                is Collection<*> -> builder.addCustomTargeting(key, value.map { it.toString() })
                is Array<*> -> builder.addCustomTargeting(key, value.map { it.toString() })
                else -> builder.addCustomTargeting(key, value.toString())
            }
        }
        (consentStore.getTargeting() + RallavelSdkManager.consentStore.getTargeting())
            .forEach { (key, value) -> builder.addCustomTargeting(key, value) }
        return builder
    }
}
