/*
 * Each constant carries its own config key, label and adapter class, and fromAdUnit chooses among
 * them.
 */
package adnetwork

import com.melrelix.playwiresdk.AdUnit

/**
 * The ad networks an ad unit can load from: [key] is the id used in configs, [label] the display
 * name and [className] the adapter created by reflection.
 */
enum class AdNetworkType(val key: String, val label: String, val className: String) {
    GAM("gam", "GAM", "com.melrelix.playwiresdk.PWAdNetwork_GAM"),
    APP_LOVIN("applovin", "AppLovin", "com.melrelix.playwiresdk_noncoppa.PWAdNetwork_AppLovin");

    /**
     * For example, gadUnitId "" with appLovinUnitId "x" gives APP_LOVIN, while both set, or
     * neither set, gives GAM.
     */
    companion object {
        /**
         * The network of a unit without a bidding block: AppLovin when the unit has only an AppLovin
         * unit id, GAM otherwise.
         */
        fun fromAdUnit(adUnit: AdUnit): AdNetworkType =
            if (adUnit.gadUnitId.isEmpty() && !adUnit.appLovinUnitId.isNullOrEmpty()) APP_LOVIN else GAM
    }
}
