package config

/**
 * adUnits is List<*>, so the element type is not checked.
 */
internal data class PWRampConfig(
    val settings: RampConfigSettings,
    val adUnits: List<*>
)
