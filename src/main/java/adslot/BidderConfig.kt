/*
 * Holds a bidder's ad unit and configs; a non-null adRequestHolder makes the bidder eligible for
 * selection.
 */
package adslot

import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.AdUnitConfig

class BidderConfig(val adUnit: AdUnit, val adUnitConfig: AdUnitConfig, private val adServerConfig: AdServerConfig) {
    internal var adRequestHolder: BuilderHolder? = null
}
