/*
 * Parses config text as a JSON object, then announces the outcome on the event bus. Success
 * carries the pretty-printed JSON and failure the raw text. Finally it calls the handler with the
 * config or null.
 */
package config

import com.melrelix.playwiresdk.EventBus
import org.json.JSONObject

internal class RampJsonConfigParser : ConfigSource {
    /**
     * Any failure, including a bad settings block, reports the raw text, or a placeholder when it
     * is empty, and passes null to the handler.
     */
    override fun parse(data: String, handler: (PWRampConfig?) -> Unit) {
        try {
            val json = JSONObject(data)
            val config = parse(json)
            // Indented by four spaces for the text of the success event.
            val jsonString = json.toString(4)
            EventBus.dispatch("configParserSuccess", false, null, mapOf("text" to jsonString))
            handler(config)
        } catch (e: Exception) {
            val txt = data.ifEmpty { "config file is empty" }
            EventBus.dispatch("configParserError", true, null, mapOf("text" to txt))
            handler(null)
        }
    }
}
