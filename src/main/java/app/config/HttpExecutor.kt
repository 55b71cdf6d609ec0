/*
 * Every handler argument is nullable, so callers must check which ones were given.
 */
package app.config

import java.net.URL

/**
 * Fetches a URL; the handler gets the status code and body, or the exception that stopped it.
 */
interface HttpExecutor {
    fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit)
}
