/*
 * Holds one configured unit's name, mode, close time, size, refresh settings and networks.
 */
package app.config

data class ConfigUnit(
    val name: String,
    val mode: AdMode,
    val timeToClose: Int?,
    private val size: ConfigUnitSize?,
    val refresh: RefreshConfig?,
    val networks: Array<ConfigUnitNetwork>?,
)
