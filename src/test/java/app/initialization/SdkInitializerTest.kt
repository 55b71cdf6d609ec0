/*
 * Checks SdkInitializer.initialize and ConfigProvider against StubServer. The cases are a
 * successful start that refuses a second call, a missing config, a cached file served before the
 * background refresh, and the backend chosen from manifest meta-data. Before each test, the
 * private initialized flag and the adapter map are reset, because both are static and would
 * otherwise carry over from the previous test.
 */
package app.initialization

import android.content.Context
import android.os.Bundle
import app.awaitMain
import app.config.ConfigProvider
import app.config.PMConfig
import java.io.File
import java.lang.ref.Reference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SdkInitializerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startAfresh() {
        StubServer.start()
        // The engine starts once per process; each test starts it again.
        SdkInitializer::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        SdkInitializer.adaptersByNetwork.clear()
    }

    /**
     * Booleans stay booleans and everything else is stored as its string. The bundle replaces the
     * whole meta-data of the app's package info, where SdkInitMetadata reads it.
     */
    private fun setMetaData(vararg settings: Pair<String, Any>) {
        val bundle = Bundle()
        settings.forEach { (key, value) -> if (value is Boolean) bundle.putBoolean(key, value) else bundle.putString(key, "$value") }
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData = bundle
    }

    @Test
    fun loadsConfigAndStartsMockAdapterOnlyOnce() {
        val results = mutableListOf<Boolean>()
        SdkInitializer.initialize(context, "123456", "my-app:my-game") { results += it }
        awaitMain { results.isNotEmpty() }

        assertEquals(listOf(true), results)
        assertEquals(listOf("interstitial", "rewarded", "banner"), SdkInitializer.config!!.units!!.map { it.name })
        val mock = SdkInitializer.adaptersByNetwork["mock"]
        // Fully qualified because the mock adapter class shares its simple name with this
        // package's SdkInitializer.
        assertTrue(mock is app.adnetwork.SdkInitializer && mock.isInitialized)
        // A successful load also writes the config to PMConfig.json in the cache directory.
        assertTrue(File(context.cacheDir, "PMConfig.json").readText().contains("interstitial"))

        SdkInitializer.initialize(context, "123456", "my-app:my-game") { results += it }
        // The refusal reaches the callback with false before initialize returns, so no wait is
        // needed.
        assertEquals(listOf(true, false), results)
        // The logcat printer is registered, so the refusal is logged.
        assertTrue(ShadowLog.getLogsForTag("RallavelMobile").any { it.msg.contains("multiple times") })
    }

    @Test
    fun missingConfigReportsFalse() {
        val results = mutableListOf<Boolean>()
        // StubServer has no config for app id 404404, so the result is false and no adapter is
        // registered.
        SdkInitializer.initialize(context, "404404", "none:1") { results += it }
        awaitMain { results.isNotEmpty() }
        assertEquals(listOf(false), results)
        assertTrue(SdkInitializer.adaptersByNetwork.isEmpty())
    }

    @Test
    fun cachedConfigIsServedAtOnceAndRefreshedInBackground() {
        val cache = File(context.cacheDir, "PMConfig.json")
        cache.writeText("""{"units":[{"name":"cached","mode":"Banner"}]}""")
        var config: PMConfig? = null
        // The provider holds its loaders; callbacks hold it only weakly.
        val provider = ConfigProvider.create(context, SdkInitMetadata(context, "123456", "my-app", "my-game"))
        provider.load { config = it }
        // The cached file is served synchronously; the refreshed contents arrive later and
        // overwrite the file.
        assertEquals("cached", config!!.units!!.single().name)
        awaitMain { cache.readText().contains("interstitial") }
        Reference.reachabilityFence(provider)
    }

    @Test
    fun eachBackendLoadsItsUrlFormAndUnknownNamesFallBackToRamp() {
        for (backend in listOf("S3", "Git", "Ramp", "git")) {
            setMetaData("PMInitBackend" to backend, "PMInitGitBranch" to "main", "PMInitGitToken" to "t", "PMInitSkipCache" to true)
            val metadata = SdkInitMetadata(context, "123456", "my-app", "my-game")
            // Trace: S3, Git and Ramp map through valueOf, but lower-case git is unknown and
            // becomes Ramp.
            assertEquals(if (backend == "git") SdkInitMetadata.Backend.Ramp else SdkInitMetadata.Backend.valueOf(backend), metadata.backend)
            var config: PMConfig? = null
            val provider = ConfigProvider.create(context, metadata)
            provider.load { config = it }
            awaitMain { config != null }
            Reference.reachabilityFence(provider)
        }
        // PMInitSkipCache bypasses the file cache.
        assertTrue(!File(context.cacheDir, "PMConfig.json").exists())
    }
}
