/*
 * Yields a config source's location as a java.net.URL.
 */
package app.config

import java.net.URL

interface ConfigUrlSource {
    fun toUrl(): URL
}
