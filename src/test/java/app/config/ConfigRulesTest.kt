package app.config

import java.io.IOException
import java.lang.ref.Reference
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigRulesTest {
    private fun parse(json: String): PMConfig? {
        var result: PMConfig? = null
        JsonConfigParser().parse(json) { result = it }
        return result
    }

    @Test
    fun validationRejectsDuplicateNamesUnknownNetworksAndVastWithoutSettings() {
        val networks = """"networks":{"m":{"type":"Mock"},"v":{"type":"Vast"}}"""
        assertNotNull(parse("""{$networks,"units":[{"name":"a","mode":"Banner","networks":[{"name":"m"}]},""" +
            """{"name":"b","mode":"Interstitial","networks":[{"name":"v","vast":{"url":"https://v.example"}}]}]}"""))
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
        fun load(status: Int?, error: Exception? = null): Pair<String?, Boolean> {
            var result: Pair<String?, Boolean>? = null
            HttpConfigLoader(url, object : HttpExecutor {
                override fun fetch(url: URL, handler: (Int?, String?, Exception?) -> Unit) = handler(status, "{}", error)
            }).load { contents, eof -> result = contents to eof }
            return result!!
        }
        assertEquals("{}" to false, load(200))
        assertEquals(null to false, load(404))
        assertEquals(null to true, load(503))
        assertEquals(null to true, load(null, IOException("offline")))

        var attempts = 0
        var result: Pair<String?, Boolean>? = null
        val done = CountDownLatch(1)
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
        Reference.reachabilityFence(retrying)
        assertEquals(3, attempts)
        assertEquals(null to false, result)
    }
}
