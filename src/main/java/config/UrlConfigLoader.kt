/*
 * Loads config text by building a URL and fetching it. It translates the fetch outcome into text
 * plus a retry flag, and emits an EventBus event.
 */
package config

import com.melrelix.playwiresdk.EventBus

internal class UrlConfigLoader(
    private val requestBuilder: ConfigUrlProvider,
    private val executor: ConfigFetcher = HttpConfigFetcher()
) : ConfigDataLoader {
    override fun load(handler: (String?, Boolean) -> Unit) {
        // A URL that cannot be built fails immediately, with no event and no retry.
        val url = try {
            requestBuilder.getConfigUrl()
        } catch (error: Exception) {
            handler(null, false)
            return
        }

        executor.fetch(url) { statusCode, responseText, outputError ->
            handleResponse(handler, statusCode, responseText, outputError)
        }
    }

    private fun handleResponse(
        handler: (String?, Boolean) -> Unit,
        statusCode: Int?,
        responseText: String?,
        outputError: Exception?
    ) {
        if (outputError != null) {
            EventBus.dispatch(
                "configHttpError",
                false,
                null,
                mapOf("error" to outputError)
            )
            handler(null, true)
            return
        }

        // A missing status maps to Int.MAX_VALUE and so falls into the retryable branch.
        val code = statusCode ?: Int.MAX_VALUE
        when (code) {
            in 200..299 -> {
                // With HttpConfigFetcher, a 204 reaches this branch without a body. The handler
                // then gets null with retry false, and the load ends as a failure.
                EventBus.dispatch(
                    "configHttpSuccess",
                    false,
                    null,
                    responseText?.let { mapOf("config" to it) }
                )
                handler(responseText, false)
            }

            // Client errors are not retried.
            in 400..499 -> {
                EventBus.dispatch(
                    "configHttpFailure",
                    true,
                    null,
                    mapOf("status" to code)
                )
                handler(null, false)
            }

            else -> {
                // Server errors, redirects and unknown statuses, e.g. 503 or 301, are reported as
                // retryable.
                EventBus.dispatch(
                    "configHttpFailure",
                    false,
                    null,
                    mapOf("status" to code)
                )
                handler(null, true)
            }
        }
    }
}
