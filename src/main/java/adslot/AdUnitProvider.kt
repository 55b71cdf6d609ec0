/*
 * Declares name-based config lookups and bidder creation. Every result type is nullable, so
 * callers must handle a missing match.
 */
package adslot

import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.BidderType

/**
 * Looks up the loaded configuration's server configs and ad units, and creates bidders; every
 * lookup gives null while nothing matches.
 */
interface AdUnitProvider {
    fun findNetworkConfig(name: String): AdServerConfig?
    fun findAdUnitConfig(name: String): AdUnit?
    fun createBidder(serverType: BidderType): AdBidder?
}
