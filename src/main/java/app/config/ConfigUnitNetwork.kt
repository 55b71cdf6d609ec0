/*
 * Names a unit's network with optional VAST settings, and Mock carries none.
 */
package app.config

data class ConfigUnitNetwork(
    val name: String,
    val vast: VastConfig?,
    val vastGam: VastGamConfig?,
) {
    companion object {
        val Mock = ConfigUnitNetwork("mock", null, null)
    }
}
