/*
 * Turns Ramp config text into an SdkConfig, which is imported as Config. A ConfigSource first
 * parses the string. The loader then builds the server entries for the bidders that are switched
 * on, one AdUnit for each non-null ad unit, and the app settings. The metadata is used only to
 * choose the Prebid endpoint. The result goes to the handler callback, which gets null when
 * parsing fails or when any unit has an unknown format.
 */
package config

import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdServerConfig
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.AdUnitConfig
import com.melrelix.playwiresdk.AppConfig
import com.melrelix.playwiresdk.BannerRefresh
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.SdkConfig as Config

import java.util.NoSuchElementException

internal class RampConfigLoader(private val rampConfigParser: ConfigSource, private val metadata: ConfigFileMetadata) :
    ConfigDataParser {

    override fun parse(data: String, handler: (config: Config?) -> Unit) {
        // Each path through this callback calls handler once; return@parse leaves the callback,
        // not the parse method.
        rampConfigParser.parse(data) { rampConfig ->
            if (rampConfig == null) return@parse handler(null)

            // Generate bidder config, currently only supports Amazon & Prebid
            val bidders = mutableListOf<AdServerConfig>()
            // The Amazon entry is added only when enabled is true, so a null amazon block or a
            // null enabled skips it. The smart cast on amazon lets its id be read without a null
            // check.
            if (rampConfig.settings.amazon?.enabled == true) bidders.add(
                AdServerConfig(
                    "Amazon",
                    BidderType.Amazon,
                    null,
                    rampConfig.settings.amazon.id,
                    rampConfig.settings.geo,
                    true,
                    rampConfig.settings.timeout
                )
            )
            if (rampConfig.settings.prebid?.enabled == true) {
                bidders.add(
                    AdServerConfig(
                        "Prebid",
                        BidderType.Prebid,
                        when (metadata.prebidEnvironment) {
                            // metadata.prebidEnvironment chooses the auction endpoint, and Dev and
                            // Production are the only cases.
                            ConfigFileMetadata.PrebidEnvironment.Production -> "https://prebid.adnetwork.example/openrtb2/auction"
                            ConfigFileMetadata.PrebidEnvironment.Dev -> "https://prebid.dev.adnetwork.example/openrtb2/auction"
                        },
                        "adplatform",
                        rampConfig.settings.geo,
                        null,
                        rampConfig.settings.timeout
                    )
                )
            }

            // Process the adUnits
            val adUnits = mutableListOf<AdUnit>()
            for (unit in rampConfig.adUnits.filterNotNull()) {
                // Alias
                val alias = unit.alias

                // Detect the format
                val adFormat = try {
                    // If a unit's format name matches no AdFormat constant, the whole config is
                    // dropped with null, and any units already built are discarded.
                    AdFormat.valueOf(unit.unit.name)
                } catch (e: Exception) {
                    // Invalid ad format
                    return@parse handler(null)
                }

                // Calculate the refresh rates
                val autoRefresh = if (unit.refresh?.type == RefreshType.Auto || unit.refresh?.type == RefreshType.Hybrid)
                    unit.refresh.rate else null
                val manualRefresh = if (unit.refresh?.type == RefreshType.Manual || unit.refresh?.type == RefreshType.Hybrid)
                    unit.refresh.rate else null
                // Only a null refresh gives no config. Hybrid with rate 30 gives BannerRefresh(30,
                // 30, null), Auto fills only the first rate, Manual fills only the second, and any
                // other type leaves both null.
                val refreshCfg = if (unit.refresh != null)
                    BannerRefresh(autoRefresh, manualRefresh, null)
                else null

                // Determine default sizes
                val defaultSizes = mutableListOf<PWAdSize>()
                // Only non-null entries with exactly two numbers become sizes: [320, 50] is kept,
                // while [320] or null is dropped.
                for (size in unit.sizes) if (size != null && size.size == 2) defaultSizes += PWAdSize(size[0], size[1])

                // Build the bidder configurations
                val configs = mutableListOf<AdUnitConfig>()
                for (bid in unit.bids.filterNotNull()) {
                    // A bid with no sizes falls back to the unit's defaults. A bid whose size list
                    // exists but holds only malformed entries gets an empty list, not the
                    // defaults.
                    val sizes = bid.sizes?.let {
                        val s = mutableListOf<PWAdSize>()
                        for (size in it) if (size != null && size.size == 2) s += PWAdSize(size[0], size[1])
                        s
                    } ?: defaultSizes
                    // This when covers every Bidder constant, so adding a constant needs a new
                    // branch here. An Amazon bid without a placementId is dropped with no error.
                    val config = when (bid.bidder) {
                        Bidder.Amazon -> {
                            if (bid.params?.placementId != null) AdUnitConfig(
                                "Amazon",
                                bid.params.placementId,
                                sizes.toTypedArray()
                            ) else null
                        }
                        Bidder.Prebid -> {
                            // Prebid config is generated from the ad unit code below
                            null
                        }
                    }
                    if (config != null) configs += config
                }
                // When Prebid is enabled, every unit gets a Prebid config whatever its bids hold,
                // and that config uses the unit's default sizes.
                if (rampConfig.settings.prebid?.enabled == true) {
                    // The placement id is the part of code before the first slash: "abc/def" gives
                    // "abc", and a code with no slash is used whole.
                    val placementId = try { unit.code.split("/").first() } catch (e: NoSuchElementException) { null }
                    if (placementId != null) {
                        configs += AdUnitConfig("Prebid", placementId, defaultSizes.toTypedArray())
                    }
                }

                // Append this ad unit
                adUnits.add(
                    AdUnit(
                        alias, configs.toTypedArray(), null, adFormat, null, refreshCfg,
                        unit.code, unit.appLovinUnitId, unit.appLovinRatio, defaultSizes.toTypedArray(),
                        unit.includeNative, unit.bidding, null
                    )
                )
            }

            // Construct the settings
            val appSettings = AppConfig(
                rampConfig.settings.gamAppId, rampConfig.settings.appLovinId,
                rampConfig.settings.storeUrl, rampConfig.settings.coppa, rampConfig.settings.categories
            )
            // The analytics settings are passed through as parsed, so a missing block stays null
            // here.
            handler(Config(bidders.toTypedArray(), adUnits.toTypedArray(), rampConfig.settings.analytics, appSettings, null))
        }
    }
}
