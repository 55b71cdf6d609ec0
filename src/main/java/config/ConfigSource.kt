/*
 * Has the same callback shape as ConfigDataParser, but yields the Ramp config type.
 */
package config

/** Parses Ramp-format config text into a [PWRampConfig], or null when it cannot. */
internal interface ConfigSource {
    fun parse(data: String, handler: (PWRampConfig?) -> Unit)
}
