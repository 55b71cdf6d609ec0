/*
 * Tests the four full-screen formats against the SDK prepared by SdkFixture and StubServer:
 * listener order through load, show and close, revenue reaching analytics, a failing unit, and
 * app-open expiry. Calls records every BaseAd.Listener callback as a string. loaded builds an ad,
 * loads it and waits through awaitSdk for its loaded callback. Each test calls SdkFixture.ready
 * first, and a user's close is simulated by dismissing the latest dialog.
 */
package ads.base

import analytics.EventUploader
import android.app.Activity
import android.os.Looper
import appopen.AppOpenAd
import com.melrelix.playwiresdk.SdkFixture
import com.melrelix.playwiresdk.awaitSdk
import config.AnalyticsSettings
import interstitial.InterstitialAd
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import rewarded.RewardedAd
import rewardedinterstitial.RewardedInterstitialAd
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class FullScreenAdsTest {
    /**
     * Built through resume for each test, since JUnit makes a new test instance per test method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private class Calls : BaseAd.Listener {
        // CopyOnWriteArrayList allows the test to read the list while callbacks append from any
        // thread.
        val calls = CopyOnWriteArrayList<String>()
        override fun onLoaded(ad: BaseAd) { calls += "loaded" }
        override fun onFailed(ad: BaseAd) { calls += "failed" }
        override fun onOpened(ad: BaseAd) { calls += "opened" }
        override fun onClosed(ad: BaseAd) { calls += "closed" }
        override fun onImpressed(ad: BaseAd) { calls += "impressed" }
        override fun onReward(ad: BaseAd, type: String, amount: Int) { calls += "reward $type $amount" }
        override fun onPresentFailed(ad: BaseAd) { calls += "presentFailed" }
    }

    private fun loaded(make: (Calls) -> BaseAd): Pair<BaseAd, Calls> {
        val calls = Calls()
        val ad = make(calls).apply { load() }
        awaitSdk { "loaded" in calls.calls }
        return ad to calls
    }

    @Test
    fun eachFormatLoadsShowsAndCloses() {
        SdkFixture.ready(activity)
        // Each entry gives how to make the ad, how to show it, and the reward callbacks expected
        // between impressed and closed; the rewarded formats add one.
        val formats: List<Triple<(Calls) -> BaseAd, (BaseAd) -> Unit, List<String>>> = listOf(
            Triple({ InterstitialAd(activity, "interstitial", it) }, { (it as InterstitialAd).show(activity) }, listOf()),
            Triple({ RewardedAd(activity, "rewarded", it) }, { (it as RewardedAd).show(activity) }, listOf("reward reward 1")),
            Triple({ RewardedInterstitialAd(activity, "rewarded_interstitial", it) },
                { (it as RewardedInterstitialAd).show(activity) }, listOf("reward reward 1")),
            Triple({ AppOpenAd(activity, "app_open", it) }, { (it as AppOpenAd).show(activity) }, listOf()),
        )
        formats.forEach { (make, show, reward) ->
            val (ad, calls) = loaded(make)
            show(ad)
            // Waits for loaded, opened and impressed plus any reward before closing, e.g. four
            // calls for a rewarded ad.
            awaitSdk { calls.calls.size == 3 + reward.size }
            ShadowDialog.getLatestDialog().dismiss()
            awaitSdk { "closed" in calls.calls }
            assertEquals(listOf("loaded", "opened", "impressed") + reward + "closed", calls.calls)
        }
    }

    @Test
    fun revenueOfAnAdShownLongAfterItsLoadReachesAnalytics() {
        SdkFixture.ready(activity)
        // A sampling rate of 1.0, so no event is dropped by sampling.
        EventUploader.getInstance().setSettings(AnalyticsSettings(true, "https://events.cdn.example/collect", 1.0))
        val (ad, _) = loaded { InterstitialAd(activity, "interstitial", it) }
        // Longer than the five seconds that the paid event is waited for.
        Thread.sleep(5_500)
        // Clearing after the wait means only posts caused by show are searched.
        StubServer.clearPosts()
        (ad as InterstitialAd).show(activity)
        awaitSdk { StubServer.posts().any { it.body.contains("ad_impressions") } }
        val impression = JSONArray(StubServer.posts().first { it.body.contains("ad_impressions") }.body).getJSONObject(0)
        // A positive cpm shows the revenue was still attached even though the show came long after
        // the load.
        assertTrue(impression.getDouble("cpm") > 0)
    }

    @Test
    fun aFailingUnitReportsFailed() {
        SdkFixture.ready(activity)
        val calls = Calls()
        // The test expects this unit's load to fail, so failed is the only callback.
        InterstitialAd(activity, "interstitial_failing", calls).load()
        awaitSdk { calls.calls.isNotEmpty() }
        assertEquals(listOf("failed"), calls.calls)
    }

    @Test
    fun anExpiredAppOpenAdReloadsOrFailsToPresent() {
        SdkFixture.ready(activity)
        // Two ads of the same unit: one set to reload on expiry, the other left as it is.
        val (reloading, reloadCalls) = loaded { AppOpenAd(activity, "app_open", it) }
        (reloading as AppOpenAd).reloadOnExpiration = true
        val (expiring, expiringCalls) = loaded { AppOpenAd(activity, "app_open", it) }
        // Five hours of looper time pass with no real waiting, and the test expects both ads to
        // have expired by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5))

        reloading.show(activity)
        // Showing the expired reloading ad loads it again instead of opening it, so a second
        // loaded arrives.
        awaitSdk { reloadCalls.calls.size == 2 }
        assertEquals(listOf("loaded", "loaded"), reloadCalls.calls)
        (expiring as AppOpenAd).show(activity)
        // Checked without awaitSdk: the other ad's presentFailed is expected as soon as show
        // returns.
        assertEquals(listOf("loaded", "presentFailed"), expiringCalls.calls)
    }
}
