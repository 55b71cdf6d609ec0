/*
 * Performs the HTTP request for a config URL on a cached thread pool and reports the status, body
 * or exception through the handler, which runs on the pool thread.
 */
package config

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.HttpsURLConnection

internal class HttpConfigFetcher : ConfigFetcher {
    /**
     * The pool is created on the first fetch, not on construction.
     */
    private val executor: ExecutorService by lazy { createExecutor() }

    private fun createExecutor(): ExecutorService =
        Executors.newCachedThreadPool(Executors.defaultThreadFactory())

    override fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        executor.execute { performRequest(url, handler) }
    }

    private fun performRequest(url: URL, handler: (Int?, String?, Exception?) -> Unit) {
        val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
        connection.setRequestProperty("Content-Type", "application/json; utf-8")

        try {
            // Any status other than 200, including other 2xx codes, is reported with no body.
            if (connection.responseCode != HttpsURLConnection.HTTP_OK) {
                handler(connection.responseCode, null, null)
                return
            }

            val response = connection.inputStream.bufferedReader().use { reader -> reader.readText() }
            handler(connection.responseCode, response, null)
        } catch (error: Exception) {
            handler(null, null, error)
        } finally {
            // Runs on the early return too.
            connection.disconnect()
        }
    }
}
