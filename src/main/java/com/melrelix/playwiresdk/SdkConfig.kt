/*
 * Top-level SDK configuration, where only the ad units and app settings are required and the rest
 * may be null.
 */
package com.melrelix.playwiresdk

import config.AnalyticsSettings

data class SdkConfig(
    val serverConfigs: Array<AdServerConfig>?,
    val adUnits: Array<AdUnit>,
    val analytics: AnalyticsSettings?,
    val app: AppConfig,
    val om: OmConfig?,
)
