/*
 * Wraps the JSON mapper so that any parse failure yields null, with its message printed to
 * standard error.
 */
package app.config

import org.json.JSONObject

object PmConfigParser {

    fun parse(json: JSONObject): PMConfig? {
        return try {
            PmConfigJsonParser.parse(json)
        } catch (e: Exception) {
            System.err.println(e.message)
            null
        }
    }
}
