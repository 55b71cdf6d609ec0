/*
 * Turns config text into a PMConfig in three stages: JSON syntax, mapping through PmConfigParser,
 * then cross-checking with validate. Each failing stage logs its own event type and passes null to
 * the handler. Only a config that passes all three stages reaches the handler.
 */
package app.config

import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType
import org.json.JSONObject

internal class JsonConfigParser : ConfigParser {

    private fun validate(config: PMConfig): Boolean {
        // A config with no units list has nothing to cross-check and counts as valid.
        val units = config.units ?: return true
        val unitNames = mutableSetOf<String>()
        for (unit in units) {
            // Unit names must be unique, so two units both named "top" make the whole config
            // invalid.
            if (unit.name in unitNames) {
                return false
            }
            unitNames.add(unit.name)
            // Units with no network list skip this check. Each listed network must exist in
            // config.networks, and Vast or VastGam types must carry their matching settings block.
            for (networkUnit in unit.networks ?: continue) {
                val networkConfig = config.networks?.get(networkUnit.name) ?: return false
                when (networkConfig.type) {
                    NetworkType.Vast -> if (networkUnit.vast == null) {
                        return false
                    }

                    NetworkType.VastGam -> if (networkUnit.vastGam == null) {
                        return false
                    }

                    else -> continue
                }
            }
        }
        return true
    }

    override fun parse(data: String, handler: (PMConfig?) -> Unit) {
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigJsonParsingError))
            handler(null)
            return
        }

        val config = PmConfigParser.parse(json)
        if (config == null) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigJsonParsingError))
            handler(null)
            return
        }

        if (!validate(config)) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigValidationError))
            handler(null)
            return
        }

        handler(config)
    }
}
