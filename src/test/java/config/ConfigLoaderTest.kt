/*
 * Tests how an SdkConfig is loaded, against a StubServer started before each test.
 * ConfigLoader.create picks the source and parser from the metadata's backend and format flag, and
 * loadConfig returns the parsed config or throws. The lower pieces are tested alone with fakes:
 * UrlConfigLoader turns an HTTP outcome into text and a retry flag, RetryingConfigLoader repeats a
 * data loader while its failures are retryable, and RampConfigLoader with RampJsonConfigParser
 * turns Ramp JSON into ad units and bidders.
 */
package config

import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.BidderType
import com.melrelix.playwiresdk.SdkConfig
import config.ConfigFileMetadata.BackendType
import config.ConfigFileMetadata.RampEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConfigLoaderTest {
    @Before
    fun startServer() = StubServer.start()

    /** The metadata the SDK manager makes for app "consumer:app" of publisher 123456. */
    private fun metadata(backend: BackendType, oldFormat: Boolean, environment: RampEnvironment = RampEnvironment.Production, publisher: String = "123456") =
        ConfigFileMetadata(publisher, "consumer", "app", backend, "main", "token", oldFormat, environment, ConfigFileMetadata.PrebidEnvironment.Production)

    /**
     * runCatching turns a thrown failure into a Result, so tests can compare the exception
     * message.
     */
    private fun load(metadata: ConfigFileMetadata): Result<SdkConfig> =
        runBlocking { runCatching { ConfigLoader.create(RuntimeEnvironment.getApplication(), metadata).loadConfig() } }

    @Test
    fun loadsEveryBackendAndFormatFromTheServer() {
        // Staging and Git serve the copies that sample every event.
        for ((meta, rate) in listOf(
            metadata(BackendType.Ramp, false) to 0.05,
            metadata(BackendType.Ramp, false, RampEnvironment.Staging) to 1.0,
            metadata(BackendType.S3, true) to 0.05,
            metadata(BackendType.Git, true) to 1.0,
        )) {
            // getOrThrow fails the test with the loader's own exception.
            val config = load(meta).getOrThrow()
            assertEquals(rate, config.analytics?.samplingRate)
            // Every AdFormat appears among the units, whichever source served them.
            assertEquals(AdFormat.entries.toSet(), config.adUnits.map { it.mode }.toSet())
            assertEquals(setOf(BidderType.Amazon, BidderType.Prebid), config.serverConfigs!!.map { it.serverType }.toSet())
            assertEquals("ca-app-pub-123456~consumer_app", config.app.gamAppId)
            val medium = config.adUnits.single { it.name == "banner_medium" }
            assertTrue(medium.includeNative)
            assertEquals(listOf(PWAdSize(300, 250)), medium.gadSizes!!.toList())
            assertEquals(30, medium.refresh?.autoTime)
            // The Prebid entry's unit id is the publisher id, 123456.
            assertEquals(listOf("Amazon" to "amazon_banner_medium", "Prebid" to "123456"),
                medium.adUnitConfigs!!.map { it.serverConfig to it.adUnitId })
        }
    }

    @Test
    fun missingOrUnparseableConfigThrows() {
        // Publisher 999 has no file on the server, so loading fails before any parsing.
        assertEquals("Unable to load config", load(metadata(BackendType.Ramp, false, publisher = "999")).exceptionOrNull()?.message)
        // Each backend's file read with the other format's parser.
        assertEquals("Unable to parse config", load(metadata(BackendType.Ramp, true)).exceptionOrNull()?.message)
        assertEquals("Unable to parse config", load(metadata(BackendType.S3, false)).exceptionOrNull()?.message)
    }

    @Test
    fun statusRules() {
        fun result(status: Int?, body: String?, error: Exception?): Pair<String?, Boolean> {
            var out: Pair<String?, Boolean>? = null
            val fetcher = object : ConfigFetcher {
                // The fetcher answers synchronously, so out is already set when load returns.
                override fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) = handler(status, body, error)
            }
            UrlConfigLoader(RampConfigUrl("1", "a", RampEnvironment.Production), fetcher).load { text, retry -> out = text to retry }
            return out!!
        }
        // 200 gives the body and no retry; 204 and 404 give nothing and no retry; 503, a 301 and a
        // thrown IOException give nothing but ask for a retry.
        assertEquals("{}" to false, result(200, "{}", null))
        assertEquals(null to false, result(204, null, null))
        assertEquals(null to false, result(404, null, null))
        assertEquals(null to true, result(503, null, null))
        assertEquals(null to true, result(301, null, null))
        assertEquals(null to true, result(null, null, java.io.IOException("reset")))
    }

    @Test
    fun retriesOnlyRetryableFailuresUpToTheLimit() {
        // Counts the calls made to a data loader that always fails with the given retry flag.
        fun attempts(canRetry: Boolean, maxRetries: Int): Int {
            var count = 0
            val done = CountDownLatch(1)
            val failing = object : ConfigDataLoader {
                override fun load(handler: (String?, Boolean) -> Unit) { count++; handler(null, canRetry) }
            }
            // The loader holds itself only weakly while a retry waits.
            val loader = RetryingConfigLoader(failing, maxRetries, 1)
            // Once retries stop, the final answer is null with retry false, even when the last
            // failure was retryable.
            loader.load { text, retry -> assertNull(text); assertEquals(false, retry); done.countDown() }
            assertTrue(done.await(5, TimeUnit.SECONDS))
            // Keeps the loader strongly reachable until the latch is done, so it cannot be
            // collected while a retry waits.
            java.lang.ref.Reference.reachabilityFence(loader)
            return count
        }
        // A limit of 3 means 3 calls in all; a non-retryable failure or a negative limit stops
        // after the first call.
        assertEquals(3, attempts(true, 3))
        assertEquals(1, attempts(false, 3))
        assertEquals(1, attempts(true, -1))
    }

    @Test
    fun rampUnitRules() {
        val json = """{"settings": {"publisherId": 1, "prebid": {"enabled": true}, "amazon": {"enabled": false}},
            "adUnits": [
              {"alias": "a", "unit": "banner", "code": "77/home", "sizes": [[320, 50], [1], "x"],
               "refresh": {"type": "hybrid", "rate": 20},
               "bids": [{"bidder": "amazon", "params": {"adUnitId": "slot"}, "sizes": [[728, 90]]},
                        {"bidder": "amazon"}, {"bidder": "other"}]},
              {"alias": "b", "unit": "video"}
            ]}"""
        var config: SdkConfig? = null
        // parse hands the config to the callback; if it never calls, config stays null and the !!
        // below throws.
        RampConfigLoader(RampJsonConfigParser(), metadata(BackendType.Ramp, false)).parse(json) { config = it }
        // The unknown unit type is dropped alone; Amazon is off, so only Prebid is a bidder.
        val unit = config!!.adUnits.single()
        assertEquals(listOf("Prebid"), config!!.serverConfigs!!.map { it.name })
        // The malformed sizes [1] and "x" are dropped, keeping only 320x50.
        assertEquals(listOf(PWAdSize(320, 50)), unit.gadSizes!!.toList())
        // A hybrid refresh at rate 20 sets both the auto and the manual time to 20.
        assertEquals(20, unit.refresh?.autoTime)
        assertEquals(20, unit.refresh?.manualTime)
        // The bid's own sizes replace the unit's; an Amazon bid without a slot adds nothing.
        assertEquals(listOf("Amazon" to "slot", "Prebid" to "77"), unit.adUnitConfigs!!.map { it.serverConfig to it.adUnitId })
        assertEquals(listOf(PWAdSize(728, 90)), unit.adUnitConfigs!![0].adSizes!!.toList())
        // The Prebid entry has no sizes of its own, so it takes the unit's.
        assertEquals(listOf(PWAdSize(320, 50)), unit.adUnitConfigs!![1].adSizes!!.toList())
    }
}
