/*
 * Root of the parsed config; each part is null when its key is absent.
 */
package app.config

data class PMConfig(
    private val app: PMConfigApp?,
    val networks: Map<String, NetworkConfig>?,
    val units: Array<ConfigUnit>?
)
