/*
 * Drives the RallavelSDKProvider native module by name through the Catalyst bridge of a
 * Robolectric-built MainActivity, the way JavaScript would, and checks what flows back. Calls the
 * native side makes into JavaScript are recorded in js as "name payload" strings, and every
 * invocation of cb is recorded in callbacks, so tests can assert both order and content. Before
 * each test the module's static initialized flag and the SdkFixture are reset and the SDK is
 * initialized once, leaving both lists empty. Ad events arrive asynchronously, so tests wait on
 * them with awaitSdk and idle the main looper where work is posted there.
 */
package com.rallavel.sdk.rn

import android.os.Looper
import android.view.ViewGroup
import ca.solredor.app.consumer.MainActivity
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReactApplicationContext
import com.melrelix.playwiresdk.SdkFixture
import com.melrelix.playwiresdk.awaitSdk
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RallavelSDKProviderTest {
    /**
     * Built and set up at construction, before initialize runs; the bridge below needs the
     * activity's React context to exist already, or the !! throws.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val bridge: CatalystInstance =
        activity.reactActivityDelegate.reactInstanceManager.currentReactContext!!.catalystInstance
    /** What reached the JS side: device events and view events, as "name {payload}". */
    private val js = CopyOnWriteArrayList<String>()
    private val callbacks = CopyOnWriteArrayList<List<Any?>>()
    /**
     * Each invocation is stored as a list of its arguments, so a ready check answering true
     * records listOf(true) and a callback with no arguments records an empty list.
     */
    private val cb = Callback { args -> callbacks += args.toList() }

    /**
     * Arguments go in the order the module method declares them; a null stands for an absent
     * callback or targeting map.
     */
    private fun call(method: String, vararg args: Any?) = bridge.callNativeMethod("RallavelSDKProvider", method, args.toList())
    /**
     * Numbers are passed as Doubles, such as 3.0, because that is how JavaScript numbers arrive.
     */
    private fun map(vararg pairs: Pair<String, Any?>) = Arguments.makeNativeMap(mapOf(*pairs))
    private fun awaitJs(event: String) = awaitSdk { js.any { it.startsWith(event) } }

    @Before
    fun initialize() {
        // Installed first so that even the initialization event is caught: "emit" carries the
        // event name and payload as its first two arguments, while "receiveEvent" has one leading
        // argument before them, which is skipped.
        CatalystInstance.javaScriptSide = CatalystInstance.JavaScriptSide { _, method, args ->
            if (method == "emit") js += "${args[0]} ${args[1]}"
            if (method == "receiveEvent") js += "${args[1]} ${args[2]}"
        }
        // The flag is static (set with a null receiver), so without this reset every test after
        // the first would find the SDK already initialized and see no initialization event.
        RallavelSDKProvider::class.java.getDeclaredField("_isSDKInitialized").apply { isAccessible = true }.setBoolean(null, false)
        SdkFixture.reset()
        // Ad-unit calls before initialization only log.
        call("loadInterstitial", "interstitial", null)
        call("isInterstitialReady", "interstitial", cb)
        // The two calls above come before initialization, so they must reach neither js nor the
        // callback; the wait ends once this call's callback fires.
        call("initializeSDK", "123456", "consumer:app", cb)
        awaitSdk { callbacks.isNotEmpty() }
        // A repeat after success must add neither a second event nor a second callback; the idle
        // lets any work it posted run before the checks.
        call("initializeSDK", "123456", "consumer:app", cb)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("PW_OnSDKInitializedEvent null"), js)
        // A single empty argument list: the ready check made before initialization never called
        // cb.
        assertEquals(listOf(listOf<Any?>()), callbacks)
        js.clear()
        callbacks.clear()
    }

    @Test
    fun fullScreenUnitsLoadShowAndReportTheirEvents() {
        // Each pair gives the method suffix and the unit name, so the second pair builds calls
        // such as loadRewarded("rewarded") and waits for PW_OnRewardedLoadedEvent.
        listOf("Interstitial" to "interstitial", "Rewarded" to "rewarded",
            "RewardedInterstitial" to "rewarded_interstitial").forEach { (format, unit) ->
            call("load$format", unit, map("level" to 3.0))
            awaitJs("PW_On${format}LoadedEvent")
            call("is${format}Ready", unit, cb)
            call("show$format", unit)
            awaitJs("PW_On${format}RecordedImpressionEvent")
            // Closing the shown ad's dialog is what produces the Closed event.
            ShadowDialog.getLatestDialog().dismiss()
            awaitJs("PW_On${format}ClosedEvent")
            // Only the rewarded formats report a reward, between RecordedImpression and Closed,
            // with type "reward" and amount 1.
            val reward = if (format == "Interstitial") listOf() else
                listOf("PW_On${format}EarnedRewardEvent {\"adUnitId\":\"$unit\",\"type\":\"reward\",\"amount\":1}")
            assertEquals(listOf("Loaded", "Opened", "RecordedImpression").map { "PW_On$format${it}Event {\"adUnitId\":\"$unit\"}" }
                + reward + "PW_On${format}ClosedEvent {\"adUnitId\":\"$unit\"}", js)
            js.clear()
        }
        // One true per format, from the ready checks made after each load.
        assertEquals(List(3) { listOf(true) }, callbacks)
        // This unit name is set up to fail, so only the failure event is awaited.
        call("loadInterstitial", "interstitial_failing", null)
        awaitJs("PW_OnInterstitialFailedToLoadEvent")
    }

    @Test
    fun appOpenReportsItsEventsAndReloadsOnExpiration() {
        // The idle runs the posted setter, so the getter below already reads true.
        call("setAppOpenAdReloadOnExpiration", "app_open", true)
        shadowOf(Looper.getMainLooper()).idle()
        call("getAppOpenAdReloadOnExpiration", "app_open", cb)
        call("loadAppOpenAd", "app_open", null)
        awaitJs("PW_OnAppOpenAdLoadedEvent")
        call("isAppOpenAdReady", "app_open", cb)
        // Five hours of looper time pass, so the loaded ad expires before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5))
        js.clear()
        call("showAppOpenAd", "app_open")
        // With reload on expiration set, the first show after expiry only reloads: it yields a
        // Loaded event and opens nothing, so the second show is the one that plays.
        awaitJs("PW_OnAppOpenAdLoadedEvent")
        call("showAppOpenAd", "app_open")
        awaitJs("PW_OnAppOpenAdRecordedImpressionEvent")
        ShadowDialog.getLatestDialog().dismiss()
        awaitJs("PW_OnAppOpenAdClosedEvent")
        call("isAppOpenAdReady", "app_open", cb)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Loaded", "Opened", "RecordedImpression", "Closed").map { "PW_OnAppOpenAd${it}Event {\"adUnitId\":\"app_open\"}" }, js)
        // The getter's true, the ready check before expiry, and false once the shown ad has
        // closed.
        assertEquals(listOf(listOf(true), listOf(true), listOf(false)), callbacks)
    }

    @Test
    fun cmpTestModeAndTargetingReachEveryRequest() {
        call("setCMP", "None")
        call("getCMP", cb)
        // An unknown name is not kept as given: getCMP then reports GoogleUMP.
        call("setCMP", "unknown")
        call("getCMP", cb)
        call("setTest", true)
        call("getTest", cb)
        call("setGlobalTargeting", map("section" to "listings"))
        call("setInterstitialTargeting", "interstitial", map("placement" to "home"))
        call("startConsoleLogger")
        // Test mode and global targeting are restored in finally, so they are not left set if the
        // wait throws.
        try {
            call("loadInterstitial", "interstitial", map("level" to 3.0))
            awaitJs("PW_OnInterstitialLoadedEvent")
        } finally {
            call("setTest", false)
            call("setGlobalTargeting", map())
        }
        assertEquals(listOf(listOf("None"), listOf("GoogleUMP"), listOf(true)), callbacks)
        // The request is reached by reflection down a chain: the module, its manager for the unit
        // name, that manager's ad, the loaded GAM ad, and the AdRequest it was loaded with.
        val module = bridge.nativeModules.single { it is RallavelSDKProvider }
        val managers = RallavelSDKProvider::class.java.getDeclaredField("interstitialsAdUnitManagers")
            .apply { isAccessible = true }.get(module) as Map<*, *>
        val ad = FullScreenAdUnitManager::class.java.getDeclaredField("ad").apply { isAccessible = true }
            .get(managers["interstitial"]) as ads.base.BaseAd
        val gamAd = ad.getLoadedAd()!!.adObject
        val request = Class.forName("com.google.android.gms.ads.internal.FullScreenAd").getDeclaredField("request")
            .apply { isAccessible = true }.get(gamAd) as com.google.android.gms.ads.AdRequest
        val targeting = request.customTargeting
        // All four sources meet in one request: test mode as app_test_ad, the global map, the
        // per-unit map and the load's own map, where 3.0 arrives as "3".
        assertEquals(listOf("true", "listings", "home", "3"),
            listOf("app_test_ad", "section", "placement", "level").map { targeting.getString(it) })
        // startConsoleLogger is what makes the SDK write under the PWSDK tag.
        assertTrue(ShadowLog.getLogsForTag("PWSDK").isNotEmpty())
    }

    @Test
    fun bannerComponentTakesPropsAndCommandsAndSendsDirectEvents() {
        // The returned tag is also the view's id, which findViewById relies on below.
        val tag = bridge.createView("RallavelBannerView", activity.findViewById<ViewGroup>(android.R.id.content))
        // A size without its height is refused with a log line.
        bridge.setViewProp(tag, "size", map("width" to 320.0))
        assertTrue(ShadowLog.getLogsForTag("PW_ReactNativeSDK").any { it.msg.contains("Size props are invalid") })
        bridge.setViewProp(tag, "size", map("width" to 320.0, "height" to 50.0))
        bridge.setViewProp(tag, "targeting", map("slot" to "top"))
        // Setting the unit id is what starts the load; its events come back as view events, first
        // loaded and then impression.
        bridge.dispatchViewCommand(tag, "setAdUnitId", Arguments.makeNativeArray(listOf("banner")))
        awaitJs("onAdImpressionRecorded")
        assertEquals(listOf("onAdLoaded {\"adUnitId\":\"banner\"}", "onAdImpressionRecorded {\"adUnitId\":\"banner\"}"), js)
        val view = activity.findViewById<ViewGroup>(tag)!!
        // The loaded ad is the view's single child, and destroy removes it.
        assertEquals(1, view.childCount)
        bridge.dispatchViewCommand(tag, "destroy", null)
        assertEquals(0, view.childCount)
    }

    @Test
    fun afterAReloadTheNewContextGetsTheEventsOfAUnitUsedBefore() {
        call("loadInterstitial", "interstitial", null)
        awaitJs("PW_OnInterstitialLoadedEvent")
        // A reload: a new context with new modules, whose native-to-JS calls are kept apart here.
        val reloadedJs = CopyOnWriteArrayList<Any?>()
        // The new context gets its own CatalystInstance whose callFunction records only the event
        // name, so events meant for it stay apart from js.
        val reloaded = ReactApplicationContext(activity.application)
        reloaded.initializeWithInstance(object : CatalystInstance(reloaded, PackageList(null as ReactNativeHost?).packages) {
            override fun callFunction(module: String, method: String, args: Array<Any?>) { reloadedJs += args[0] }
        })
        reloaded.onHostResume(activity)
        // This is the same unit name that was used before the reload; its event must reach the new
        // context, not the old one.
        reloaded.catalystInstance.callNativeMethod("RallavelSDKProvider", "loadInterstitial", listOf("interstitial", null))
        awaitSdk { reloadedJs.isNotEmpty() }
        assertEquals("PW_OnInterstitialLoadedEvent", reloadedJs.first())
    }
}
