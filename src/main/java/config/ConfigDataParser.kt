/*
 * Like loading, parsing reports its result through a callback, not a return value.
 */
package config

import com.melrelix.playwiresdk.SdkConfig

/** Turns the raw config text into an [SdkConfig], or null when it cannot. */
internal interface ConfigDataParser {
    fun parse(data: String, handler: (SdkConfig?) -> Unit)
}
