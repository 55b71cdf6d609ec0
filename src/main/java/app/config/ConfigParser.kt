/*
 * Parses raw config text, delivering a possibly null PMConfig through the handler.
 */
package app.config

interface ConfigParser {
    fun parse(data: String, handler: (PMConfig?) -> Unit)
}
