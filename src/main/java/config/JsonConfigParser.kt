/*
 * Parses config text as JSON into a Config synchronously. It publishes a success or error event on
 * the EventBus before calling the handler with the config or null.
 */
package config

import com.melrelix.playwiresdk.SdkConfig as Config
import com.melrelix.playwiresdk.parseConfig
import com.melrelix.playwiresdk.EventBus
import org.json.JSONObject

internal class JsonConfigParser : ConfigDataParser {
    override fun parse(data: String, handler: (Config?) -> Unit) {
        try {
            val json = JSONObject(data)
            val config = parseConfig(json)
            // Pretty-printed with four-space indentation for the success event.
            val text = json.toString(4)
            EventBus.dispatch(
                "configParserSuccess",
                false,
                null,
                mapOf("text" to text)
            )
            handler(config)
        } catch (error: Exception) {
            // The error event carries the raw input, or a placeholder when the input is empty.
            val text = data.ifEmpty {
                "config file is empty"
            }
            EventBus.dispatch(
                "configParserError",
                true,
                null,
                mapOf("text" to text)
            )
            handler(null)
        }
    }
}
