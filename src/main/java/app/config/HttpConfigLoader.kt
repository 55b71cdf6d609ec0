/*
 * Fetches config text over HTTP and reports each outcome as a contents and eof pair. A true eof
 * marks the failures that RetryDataLoader retries: network errors and statuses outside both 2xx
 * and 4xx. A URL that cannot be built, a 2xx answer and a 4xx answer all give eof false.
 */
package app.config

import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType
import java.net.URL

class HttpConfigLoader(
    private val urlSource: ConfigUrlSource,
    private val executor: HttpExecutor = HttpConfigFetcher()
) : DataLoader {

    override fun load(handler: (contents: String?, eof: Boolean) -> Unit) {
        val requestUrl = try {
            urlSource.toUrl()
        } catch (e: Exception) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigDataLoadingHttpBadRequest))
            handler(null, false)
            return
        }

        executor.fetch(requestUrl) { statusCode, responseText, error ->
            handleResponse(handler, requestUrl, statusCode, responseText, error)
        }
    }

    private fun handleResponse(
        handler: (contents: String?, eof: Boolean) -> Unit,
        requestUrl: URL,
        statusCode: Int?,
        responseText: String?,
        error: Exception?
    ) {
        if (error != null) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigDataLoadingHttpNoNetwork))
            handler(null, true)
            return
        }

        // A missing status becomes Int.MAX_VALUE. It then counts as a retryable failure and is
        // logged as 2147483647.
        val code = statusCode ?: Int.MAX_VALUE
        if (code in 200..299) {
            handler(responseText, false)
        } else {
            LogDispatcher.dispatch(
                LogEvent(LogEventType.ConfigDataLoadingHttpBadResponse),
                mapOf(
                    // The query is left out: the Git backend's carries its access token.
                    "request" to requestUrl.toString().substringBefore('?'),
                    "status code" to code
                )
            )
            // For example, 404 gives null with eof false, and 503 gives null with eof true.
            handler(null, code !in 400..499)
        }
    }
}
