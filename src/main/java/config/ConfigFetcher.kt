/*
 * Every handler argument is nullable, so callers check each one separately.
 */
package config

import java.net.URL

/** Fetches a URL; the handler gets the status, the body and the transport error, each when known. */
internal interface ConfigFetcher {
    fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit)
}
