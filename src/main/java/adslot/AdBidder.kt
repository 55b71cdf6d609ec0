/*
 * Base class for bidders. Each one holds a BidderConfig, a log context and weak references to the
 * ad contents it bids for. Subclasses supply the type and the suspending load. The weak references
 * let ad contents be garbage collected while a bidder still holds them.
 */
package adslot

import adnetwork.AdContent
import android.content.Context
import com.melrelix.playwiresdk.BidderType
import java.lang.ref.WeakReference

abstract class AdBidder {

    companion object

    private var adContentRefs: List<WeakReference<AdContent>> = listOf()

    open lateinit var config: BidderConfig

    // Every log context also carries the bidder's ad unit id
    open var logContext: Map<String, Any>? = null
        set(value) {
            val logContext = if (value != null) HashMap<String, Any>(value) else HashMap<String, Any>()
            // This setter reads config, so config must be set before logContext is assigned, or
            // the lateinit access throws.
            logContext["bidderAdUnit"] = config.adUnitConfig.adUnitId
            field = logContext
        }

    abstract val type: BidderType

    val name: String
        get() = this::class.java.simpleName

    abstract suspend fun load(context: Context): Any?

    open fun clearExistingConsentForDemand(context: Context) {
    }

    open fun configureCoppa(context: Context) {
    }

    protected fun clearAdContents() {
        adContentRefs.forEach { it.clear() }
        adContentRefs = listOf()
    }

    /**
     * Skips contents that have already been garbage collected.
     */
    protected fun getLiveAdContents(): List<AdContent> = adContentRefs.mapNotNull { it.get() }

    fun setupAdContents(adContents: List<AdContent>) {
        adContentRefs = adContents.map { WeakReference(it) }
    }
}
