/*
 * Covers the config pipeline's parts one at a time: JsonConfigParser validation,
 * HttpConfigLoader's mapping of HTTP outcomes to a retry flag and its logging, and
 * RetryDataLoader's attempt limit. It also checks CachingDataLoader keeping the cached file when
 * refreshes fail, and TimerScheduler running overlapping schedules. Each collaborator is replaced
 * with an object that answers at once.
 */
package app.config

import app.logging.LogDispatcher
import java.io.IOException
import java.lang.ref.Reference
import java.net.URL
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ConfigRulesTest {
    /**
     * Relies on parse calling back before it returns; a null result means the JSON was rejected.
     */
    private fun parse(json: String): PMConfig? {
        var result: PMConfig? = null
        JsonConfigParser().parse(json) { result = it }
        return result
    }

    @Test
    fun validationRejectsDuplicateNamesUnknownNetworksAndVastWithoutSettings() {
        val networks = """"networks":{"m":{"type":"Mock"},"v":{"type":"Vast"}}"""
        // Accepted: both network types are declared, and the Vast network carries its vast
        // settings.
        assertNotNull(parse("""{$networks,"units":[{"name":"a","mode":"Banner","networks":[{"name":"m"}]},""" +
            """{"name":"b","mode":"Interstitial","networks":[{"name":"v","vast":{"url":"https://v.example"}}]}]}"""))
        // Then the rejections, in order: the name a used twice, network x not declared, network v
        // without vast settings, the type written in lower case, and text that is not JSON.
        assertNull(parse("""{$networks,"units":[{"name":"a","mode":"Banner"},{"name":"a","mode":"Rewarded"}]}"""))
        assertNull(parse("""{$networks,"units":[{"name":"a","mode":"Banner","networks":[{"name":"x"}]}]}"""))
        assertNull(parse("""{$networks,"units":[{"name":"a","mode":"Banner","networks":[{"name":"v"}]}]}"""))
        assertNull(parse("""{"networks":{"m":{"type":"mock"}}}"""))
        assertNull(parse("not json"))
    }

    @Test
    fun httpStatusDecidesRetryAndRetriesStopAtTheLimit() {
        val url = object : ConfigUrlSource {
            override fun toUrl() = URL("https://config.example/c.json")
        }
        // The fake executor answers synchronously with the given status, a body of {} and the
        // error, so the pair is ready on return; the second value is true only when a retry is
        // wanted.
        fun load(status: Int?, error: Exception? = null, source: ConfigUrlSource = url): Pair<String?, Boolean> {
            var result: Pair<String?, Boolean>? = null
            HttpConfigLoader(source, object : HttpExecutor {
                override fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) = handler(status, "{}", error)
            }).load { contents, eof -> result = contents to eof }
            return result!!
        }
        // Trace: 200 keeps the body, and 404 gives up with no retry, while 503 and a thrown
        // IOException both ask for a retry.
        assertEquals("{}" to false, load(200))
        assertEquals(null to false, load(404))
        assertEquals(null to true, load(503))
        assertEquals(null to true, load(null, IOException("offline")))
        // A bad answer is logged with the request, but not with the Git backend's access token.
        LogDispatcher.registerLogcatPrinter()
        load(404, source = GithubConfigUrl("123456", "my-app", "1", "main", "secret-token"))
        val logged = ShadowLog.getLogsForTag("RallavelMobile").last().msg
        assertTrue(logged.contains("https://raw.githubusercontent.com/example-org/mobile-config-file/refs/heads/main/"))
        assertFalse(logged.contains("secret-token"))

        var attempts = 0
        var result: Pair<String?, Boolean>? = null
        val done = CountDownLatch(1)
        // This loader always asks for a retry, so the count shows where RetryDataLoader stops:
        // with a limit of 3, it makes 3 attempts and then reports null with the retry flag
        // cleared.
        val retrying = RetryDataLoader(object : DataLoader {
            override fun load(handler: (contents: String?, eof: Boolean) -> Unit) {
                attempts++
                handler(null, true)
            }
        }, 3, 1)
        retrying.load { contents, eof ->
            result = contents to eof
            done.countDown()
        }
        done.await(5, TimeUnit.SECONDS)
        // Keeps the loader reachable until the retries have finished and the latch has been
        // released.
        Reference.reachabilityFence(retrying)
        assertEquals(3, attempts)
        assertEquals(null to false, result)
    }

    @Test
    fun aFailedRefreshKeepsTheCachedConfig() {
        val cache = PersistentCachedValue("PMConfig.json", FileCacheStorage(Files.createTempDirectory("pm-cache").toFile()))
        cache.setContents("{cached}")
        val failing = object : DataLoader {
            override fun load(handler: (contents: String?, eof: Boolean) -> Unit) = handler(null, true)
        }
        // Both loaders fail, so the cached contents are served and the cache is not overwritten.
        val loader = CachingDataLoader(cache, failing, failing)
        var served: String? = null
        loader.load { contents, _ -> served = contents }
        assertEquals("{cached}", served)
        assertEquals("{cached}", cache.get())
    }

    @Test
    fun aSecondScheduleBeforeTheFirstFiresRunsBothTasks() {
        val ran = CountDownLatch(2)
        val scheduler = TimerScheduler()
        // The second schedule comes before the first fires, and the latch reaches zero only if
        // both tasks run.
        scheduler.schedule(50) { ran.countDown() }
        scheduler.schedule(300) { ran.countDown() }
        assertTrue(ran.await(5, TimeUnit.SECONDS))
    }
}
