/*
 * Fetches a URL's body on a cached thread pool and reports the status, body or exception to a
 * callback. fetch returns at once, and doFetch runs on a pool thread, so the handler is called
 * from that thread. A non-200 status reports only the code, a 200 reports the code and text, and a
 * thrown exception reports only the exception. The connection is disconnected after every attempt,
 * whatever the outcome.
 */
package app.config

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection

internal class HttpConfigFetcher : HttpExecutor {

    /**
     * The pool is created on the first fetch rather than when the fetcher is built.
     */
    private val executor: Lazy<ExecutorService> = lazy { createExecutor() }

    private fun createExecutor(): ExecutorService = Executors.newCachedThreadPool(Executors.defaultThreadFactory())

    private fun getExecutor(): ExecutorService {
        return executor.value
    }

    private fun doFetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
        connection.setRequestProperty("Content-Type", "application/json; utf-8")
        try {
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    handler(connection.responseCode, null, null)
                    return
                }

                val body = connection.inputStream.bufferedReader().use(BufferedReader::readText)
                handler(connection.responseCode, body, null)
            } catch (e: Exception) {
                handler(null, null, e)
            }
        } finally {
            connection.disconnect()
        }
    }

    override fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        getExecutor().execute {
            doFetch(url, handler)
        }
    }
}
