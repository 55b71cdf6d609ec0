/*
 * Holds a unit's width and height, with private Banner (320 by 50) and Zero presets.
 */
package app.config

data class ConfigUnitSize(
    private val width: Int,
    private val height: Int,
) {
    companion object {
        private val Banner = ConfigUnitSize(320, 50)
        private val Zero = ConfigUnitSize(0, 0)
    }
}
