/*
 * Returns the URL directly, unlike the callback-based loading steps.
 */
package config

import java.net.URL

/** Builds the URL of the config file for one backend. */
internal interface ConfigUrlProvider {
    fun getConfigUrl(): URL
}
