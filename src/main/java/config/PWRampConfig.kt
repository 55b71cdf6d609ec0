package config

/**
 * adUnits keeps a null for each ad unit whose type is unknown.
 */
internal data class PWRampConfig(
    val settings: RampConfigSettings,
    val adUnits: List<AdUnitConfig?>
)
