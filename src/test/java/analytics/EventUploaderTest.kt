/*
 * Tests the analytics path from AnalyticsReporter through the EventUploader singleton to
 * StubServer, whose recorded posts are parsed back into JSON events. Each test starts with a
 * server answering 200, no recorded posts, and settings enabled at a 0.5 sampling rate. Because
 * both objects are singletons, posts from other tests may still arrive, so sentEvents polls until
 * a condition over all events holds. Tests cover event contents, timestamps under a Persian
 * locale, sampling and disabling, and requeueing of refused batches.
 */
package analytics

import adnetwork.AdNetworkType
import adtracking.AdRequestTiming
import adtracking.AdSlotState
import adtracking.RequestKey
import adtracking.SessionStore
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.BidderType
import config.AnalyticsSettings
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class EventUploaderTest {
    private val reporter = AnalyticsReporter.getInstance()
    private val uploader = EventUploader.getInstance()

    @Before
    fun reset() {
        StubServer.start()
        StubServer.setPostStatus(200)
        StubServer.clearPosts()
        uploader.setSettings(AnalyticsSettings(true, "https://events.cdn.example/collect", 0.5))
    }

    /**
     * The ticket is compared with the sampling rate: at 0.5, a ticket of 0.3 is sent and 0.7 is
     * dropped.
     */
    private fun key(id: String, ticket: Double) = RequestKey(id, "session", ticket)

    /** The events of the posts answered with [status], once [seen] holds for them (other tests' posts may arrive too). */
    private fun sentEvents(status: Int = 200, seen: (List<JSONObject>) -> Boolean): List<JSONObject> {
        // Polls up to 100 times at 100 ms, about ten seconds, before failing.
        repeat(100) {
            val events = StubServer.posts().filter { it.status == status }
                .flatMap { post -> JSONArray(post.body).let { a -> List(a.length()) { a.getJSONObject(it) } } }
            if (seen(events)) return events
            Thread.sleep(100)
        }
        throw AssertionError("not sent")
    }

    /**
     * An event's id is read from request_id or else from id, and one with neither gives an empty
     * string.
     */
    private fun List<JSONObject>.ids() = map { it.optString("request_id", it.optString("id")) }

    @Test
    fun reporterEventsReachTheServer() {
        val context = RuntimeEnvironment.getApplication()
        val store = SessionStore(context)
        // initialize suspends, so runBlocking waits for it to finish before any event is tracked.
        runBlocking { reporter.initialize(context, store.getOrCreateUserId(), "123456", "consumer:app") }
        uploader.setSettings(AnalyticsSettings(true, "https://events.cdn.example/collect", 1.0))
        val requestKey = store.createRequestKey() // starts a session: ramp_sessions
        reporter.trackConfigRequest(requestKey)
        reporter.trackConfigResponse(requestKey, true)
        val slot = AdSlotState("banner", PWAdSize(320, 50), AdFormat.Banner, AdNetworkType.GAM, 0, 30)
        val timing = AdRequestTiming("banner", AdNetworkType.GAM, requestKey).apply {
            // Records the start, one bidder's request and response, and the overall response, so
            // trackBenchmarks has three timings to report.
            markStart(); bidderRequested(BidderType.Amazon); bidderResponded(BidderType.Amazon); markResponse(); updateElapsed()
        }
        reporter.trackAdRequest(requestKey, slot)
        reporter.trackAdResponse(requestKey, slot, true)
        reporter.trackImpression(requestKey, slot, 1.25)
        reporter.trackBenchmarks(timing)

        // Session events carry the session id under id rather than ramp_session_id, so both keys
        // are checked.
        fun List<JSONObject>.ofSession() = filter { it.optString("ramp_session_id", it.optString("id")) == requestKey.sessionId }
        val events = sentEvents { it.ofSession().size == 9 }.ofSession()
        // Each call is its own post, and posts may overtake each other.
        assertEquals(listOf("ad_impressions", "ad_request", "ad_response", "benchmarks", "benchmarks", "benchmarks",
            "loggers", "loggers", "ramp_sessions"), events.map { it.getString("event_type") }.sorted())
        assertEquals(setOf("benchmark_amzAdRequestTime", "benchmark_GAMAdRequestTime", "benchmark_fullAdRequestTime"),
            events.mapNotNull { it.optString("event_name").ifEmpty { null } }.toSet())
        assertTrue(events.all { it.getString("publisher_id") == "123456" && it.getString("app_id") == "consumer:app" })
        // Only the impression carries cpm, and it also carries the stored user id as uuid.
        assertEquals(store.getOrCreateUserId(), events.single { it.has("cpm") }.getString("uuid"))
        assertEquals(1.25, events.single { it.has("cpm") }.getDouble("cpm"), 0.0)
    }

    @Test
    fun timestampsKeepAsciiDigitsInAnyLanguage() {
        val default = Locale.getDefault()
        // A fresh reporter is built by reflection while a locale that writes its own digits is the
        // default, so any formatter it creates captures that locale.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"))
        val persian = try {
            AnalyticsReporter::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        } finally {
            // Restored even if construction throws, so later tests run under the usual locale.
            Locale.setDefault(default)
        }
        persian.trackConfigRequest(key("persian", 0.1))
        // The matching event is picked by id, since other tests' events may share the list.
        val event = sentEvents { "persian" in it.ids() }.first { listOf(it).ids() == listOf("persian") }
        // Java's \d matches only ASCII digits, so locale-specific digits would fail this pattern.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}").matches(event.getString("timestamp")))
    }

    @Test
    fun samplingAndDisabledSettingsDropEvents() {
        // 0.7 is above the 0.5 rate, so this event is sampled out.
        reporter.trackConfigRequest(key("sampled-out", 0.7))
        uploader.setSettings(AnalyticsSettings(false, "https://events.cdn.example/collect", 0.5))
        // Disabled settings drop the event even with a ticket of 0.1, which sampling alone would
        // keep.
        reporter.trackConfigRequest(key("disabled", 0.1))
        uploader.setSettings(AnalyticsSettings(true, "https://events.cdn.example/collect", 0.5))
        reporter.trackConfigRequest(key("sampled-in", 0.3))
        // The test expects this ad request to be sent despite a 0.9 ticket, so the ticket doesn't
        // drop this event.
        reporter.trackAdRequest(key("no-ticket", 0.9), AdSlotState("banner", PWAdSize(320, 50), AdFormat.Banner, null, 0, 30))

        val ids = sentEvents { it.ids().containsAll(listOf("sampled-in", "no-ticket")) }.ids()
        assertTrue(ids.none { it == "sampled-out" || it == "disabled" })
    }

    @Test
    fun refusedPostsStayQueuedUpToTheLatestHundred() {
        // A refused batch goes back to the queue once its post has failed, and leaves with a later send.
        fun sendUntil(send: () -> Unit, seen: (List<JSONObject>) -> Boolean): List<JSONObject> {
            // Each round sends, waits, then checks all posts answered with 200, up to 50 rounds,
            // so every send gives the queue another chance to flush.
            repeat(50) {
                send()
                Thread.sleep(100)
                sentEvents { true }.let { if (seen(it)) return it }
            }
            throw AssertionError("never sent")
        }
        StubServer.setPostStatus(503)
        reporter.trackConfigRequest(key("refused", 0.1))
        // Waits until the refused post is recorded, so its batch is back in the queue before the
        // server recovers.
        sentEvents(503) { "refused" in it.ids() }
        StubServer.setPostStatus(200)
        val ids = sendUntil({ reporter.trackConfigResponse(key("accepted", 0.1), true) }) { "refused" in it.ids() }.ids()
        // Exactly once: a requeued batch isn't duplicated across retries.
        assertEquals(1, ids.count { it == "refused" })

        StubServer.setPostStatus(503)
        // 150 events in one refused batch; the queue keeps only the latest 100, so events 0 to 49
        // are lost.
        uploader.sendEvents(List(150) { AnalyticsEvent(mapOf("n" to it), null) })
        sentEvents(503) { events -> events.any { it.has("n") } }
        StubServer.setPostStatus(200)
        // An empty send adds nothing but gives the queued events a post.
        val numbers = sendUntil({ uploader.sendEvents(emptyList()) }) { events -> events.any { it.has("n") } }
        // Order is kept as well: 50 through 149, ascending.
        assertEquals((50 until 150).toList(), numbers.filter { it.has("n") }.map { it.getInt("n") })
    }
}
