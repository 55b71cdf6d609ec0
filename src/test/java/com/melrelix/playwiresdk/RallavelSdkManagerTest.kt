/*
 * Tests the SDK manager's initialization through SdkFixture, and its request configuration and
 * child-protection hook once a config is loaded. Initialization runs on background coroutines and
 * posts back to the main looper, so each test waits with awaitSdk. SdkFixture resets the
 * once-per-process flags so initialize can run again. The manager is a process-wide object, so the
 * request test restores consentMode and isTestMode in finally.
 */
package com.melrelix.playwiresdk

import android.app.Activity
import android.content.Context
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RallavelSdkManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun initializeRunsTheWholeChainAndCallsBackOnce() {
        // The recorder subscribes before initializing, so it catches the registration and init
        // events.
        val recorder = EventRecorder()
        var calls = 0
        SdkFixture.initializeAfresh(activity, "123456", "consumer:app") { calls++ }
        awaitSdk { calls > 0 }

        assertTrue(RallavelSdkManager.isSdkReady)
        assertTrue(RallavelSdkManager.findAdUnitConfig("interstitial") != null)
        // Every bundled mediator and bidder registered.
        val registration = recorder.named("adNetworksRegistration").single()
        // Registration reports one entry per bundled network, 12 in all, and each must be true.
        assertEquals(12, registration.size)
        assertTrue(registration.toString(), registration.values.all { it == true })
        // The second engine started through the same chain with the mock network.
        assertTrue(app.initialization.SdkInitializer.adaptersByNetwork["mock"] != null)

        // This call comes without a reset. Waiting for its SDKInit event ensures it has been
        // handled before the count is checked, and the callback count must stay 1.
        RallavelSdkManager.initialize("123456", "consumer:app", activity) { calls++ }
        awaitSdk { recorder.named("SDKInit").isNotEmpty() }
        assertEquals(1, calls)
    }

    @Test
    fun aConfigThatFailsToLoadNeverCallsBack() {
        // Loads the good config first, so the failed load below has something to compare against.
        SdkFixture.ready(activity)
        val loaded = RallavelSdkManager.config
        var calls = 0
        SdkFixture.initializeAfresh(activity, "404404", "none:app") { calls++ }
        // No callback signals the end here, so the test waits until no child job of the SDK scope
        // is still active.
        awaitSdk { RallavelSdkManager.scope.coroutineContext.job.children.none { it.isActive } }
        assertEquals(0, calls)
        // A failed load leaves the earlier config object in place, which the identity check
        // confirms.
        assertTrue(RallavelSdkManager.config === loaded)
    }

    @Test
    fun configureRequestAddsNpaMediatorsAndTestTargeting() {
        SdkFixture.ready(activity)
        fun request() = AdManagerAdRequest.Builder().also { RallavelSdkManager.configureRequest(it) }.build()
        try {
            // With the default consent mode and test mode off, there is no AdMob extras bundle and
            // no test targeting.
            assertNull(request().getNetworkExtrasBundle(AdMobAdapter::class.java))
            assertNull(request().customTargeting.getString("app_test_ad"))

            RallavelSdkManager.consentMode = ConsentMode.None
            RallavelSdkManager.isTestMode = true
            val request = request()
            // ConsentMode.None adds npa "1" to the AdMob extras, and test mode adds "app_test_ad"
            // = "true" to the custom targeting.
            assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))
            assertEquals("true", request.customTargeting.getString("app_test_ad"))
        } finally {
            RallavelSdkManager.consentMode = ConsentMode.GoogleUmp
            RallavelSdkManager.isTestMode = false
        }
    }

    @Test
    fun childProtectedConfigRunsTheMediatorsCoppaHooks() {
        SdkFixture.ready(activity)
        val config = RallavelSdkManager.config!!
        // configureCoppa is private, so it is invoked by reflection with a copy of the loaded
        // config that has childProtection set.
        RallavelSdkManager::class.java
            .getDeclaredMethod("configureCoppa", Context::class.java, SdkConfig::class.java)
            .apply { isAccessible = true }
            .invoke(RallavelSdkManager, activity, config.copy(app = config.app.copy(childProtection = true)))
        // Reads Vungle's static coppaStatus field by reflection to see that the hook ran.
        val vungle = Class.forName("com.vungle.ads.VunglePrivacySettings").getDeclaredField("coppaStatus")
        assertEquals(true, vungle.apply { isAccessible = true }.get(null))
    }
}
