package app.ads

import app.config.ConfigUnit
import app.config.ConfigUnitNetwork

/**
 * The configured unit of an ad, when there is one, and the unit's network that serves it.
 */
data class AdUnitSettings(val config: ConfigUnit?, val network: ConfigUnitNetwork)
