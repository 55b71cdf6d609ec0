/*
 * Sends analytics events to a server as a JSON array over HTTP, keeping failed batches for the
 * next attempt. Each sendEvents call launches a task on a single-threaded scope that merges the
 * queued events with the new ones, drops sampled-out events and posts the rest. Settings arrive
 * through setSettings; when a send fails, the whole merged batch goes back into a queue capped at
 * the newest 100 events.
 */
package analytics

import config.AnalyticsSettings
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Batches and uploads analytics events to server
 */
internal class EventUploader private constructor() {
    
    companion object {
        private val INSTANCE = EventUploader()
        
        /**
         * Gets the singleton instance of EventUploader
         */
        fun getInstance(): EventUploader = INSTANCE
    }
    
    // Runs one task at a time, so pending events are never touched concurrently
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1))
    /**
     * Stays null until setSettings is called; while null, sends still launch, throw inside the
     * task and queue their events.
     */
    var analyticsSettings: AnalyticsSettings? = null
        private set
    
    /**
     * With expectSuccess set, a non-2xx reply throws, and the catch below then queues the batch.
     */
    private val httpClient = HttpClient(CIO) {
        expectSuccess = true
    }
    
    /**
     * List of pending events to send
     */
    private val pendingEvents = mutableListOf<AnalyticsEvent>()
    
    /**
     * Enqueues multiple events for sending, keeping only the latest 100
     */
    private fun enqueueEvents(events: List<AnalyticsEvent>) {
        pendingEvents.addAll(events)
        // Drops the oldest events first; for example 90 queued plus a failed batch of 30 makes
        // 120, so the first 20 are removed.
        if (pendingEvents.size > 100) {
            pendingEvents.subList(0, pendingEvents.size - 100).clear()
        }
    }
    
    /**
     * Updates the analytics settings
     */
    internal fun setSettings(settings: AnalyticsSettings) {
        this.analyticsSettings = settings
    }
    
    /**
     * Sends the provided events together with pending ones to server
     */
    fun sendEvents(events: List<AnalyticsEvent>) {
        // Disabled settings discard the events without queuing them; null settings do not stop
        // here.
        if (analyticsSettings?.enabled == false) return

        scope.launch {
            // The merged snapshot is taken before clearing, so a failure can put back every event,
            // including ones sampling would drop.
            val allEvents = pendingEvents + events

            pendingEvents.clear()

            try {
                val settings = analyticsSettings ?: throw Exception("Missing analytics settings")
                val endpoint = settings.url ?: "https://events.cdn.example/collect"
                val samplingRate = settings.samplingRate ?: 0.05

                // A null ticket always passes; with the default rate 0.05 a ticket of 0.03 is kept
                // and 0.07 is dropped.
                val filteredAndConvertedEvents = allEvents.filter { event ->
                    event.samplingTicket == null || event.samplingTicket < samplingRate
                }

                if (filteredAndConvertedEvents.isEmpty()) {
                    // The queue is already cleared, so events dropped by sampling are gone.
                    return@launch
                }

                val requestBody = JSONArray(filteredAndConvertedEvents.map { JSONObject(it.data) }).toString()

                val response: HttpResponse = httpClient.post(endpoint) {
                    headers {
                        append(HttpHeaders.ContentType, "application/json; charset=utf-8")
                    }
                    setBody(requestBody)
                }

                if (!response.status.isSuccess()) {
                    throw Exception("Bad server response")
                }
            } catch (e: Exception) {
                // Queues the whole merged batch again, subject to the 100-event cap.
                enqueueEvents(allEvents)
            }
        }
    }
}
