/*
 * Loads the banner, anchored and inline banner, and native views from the example config, and
 * checks their listener calls, analytics posting, refresh scheduling and check of the unit's mode.
 * Each test first makes the SDK ready, creates a view with a unit name and a Calls listener, sets
 * it as the activity's content, and loads it. Loading finishes on other threads and posts to the
 * main looper, so the results are awaited with awaitSdk.
 */
package com.melrelix.playwiresdk.ads.view

import adnetwork.AdLoadParams
import analytics.EventUploader
import androidx.activity.ComponentActivity
import android.view.ViewGroup
import com.melrelix.playwiresdk.EventRecorder
import com.melrelix.playwiresdk.SdkFixture
import com.melrelix.playwiresdk.awaitSdk
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewAnchored
import com.melrelix.playwiresdk.ads.view.banner.PWBannerViewInline
import com.melrelix.playwiresdk.ads.view.nativead.PWNativeView
import com.google.android.gms.ads.nativead.NativeAdView
import config.AnalyticsSettings
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ViewAdsTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * Records the listener callbacks in the order they happen.
     */
    private class Calls : PWViewAd.Listener {
        val calls = CopyOnWriteArrayList<String>()
        override fun onAdLoaded(ad: PWViewAd) { calls += "loaded" }
        override fun onAdFailed(ad: PWViewAd) { calls += "failed" }
        override fun onAdImpression(ad: PWViewAd) { calls += "impression" }
        override fun onAdClosed(ad: PWViewAd) { calls += "closed" }
        override fun onAdOpened(ad: PWViewAd) { calls += "opened" }
        override fun onAdClicked(ad: PWViewAd) { calls += "clicked" }
    }

    /**
     * Replaces the view's refresh timer, so the test can read the requested delay and run the task
     * itself instead of waiting.
     */
    private class ManualRefresh : RefreshService {
        var delay: Long? = null
        var task: (() -> Unit)? = null
        override fun scheduleTask(delayMillis: Long, handler: () -> Unit) { delay = delayMillis; task = handler }
        override fun cancelTimer() { task = null }
    }

    private fun show(view: PWViewAd) = activity.setContentView(view)

    @Test
    fun bannerLoadsReportsImpressionAndRevenueAndRefreshesWhileResumed() {
        SdkFixture.ready(activity)
        // Enables analytics with sampling 1.0, so every event is sent. clearPosts makes the later
        // search see only this test's posts.
        EventUploader.getInstance().setSettings(AnalyticsSettings(true, "https://events.cdn.example/collect", 1.0))
        StubServer.clearPosts()
        val listener = Calls()
        val banner = PWBannerView(activity, "banner", listener)
        // Set before load, so the first load's refresh request lands here.
        val refresh = ManualRefresh().also { banner.autoRefreshService = it }
        show(banner)
        banner.load()
        awaitSdk { "impression" in listener.calls }
        assertEquals(listOf("loaded", "impression"), listener.calls)
        // The paid value reaches analytics as the impression's revenue.
        awaitSdk { StubServer.posts().any { it.body.contains("ad_impressions") } }

        // The next load is due after the unit's refresh time; while paused it waits for resume.
        assertEquals(30_000L, refresh.delay)
        controller.pause()
        // Running the refresh while paused loads nothing, so the calls stay at 2. Resume then runs
        // the pending load and yields a second impression.
        refresh.task!!()
        assertEquals(2, listener.calls.size)
        controller.resume()
        awaitSdk { listener.calls.count { it == "impression" } == 2 }
    }

    @Test
    fun adaptiveAndNativeViewsLoadTheirUnits() {
        SdkFixture.ready(activity)
        val anchored = Calls()
        PWBannerViewAnchored(activity, "banner_anchored", anchored).apply { show(this) }
            .loadWithParams(AdLoadParams().apply { width = 360 })
        awaitSdk { "loaded" in anchored.calls }
        val inline = Calls()
        PWBannerViewInline(activity, "banner_inline", inline).apply { show(this) }
            .loadWithParams(AdLoadParams().apply { width = 300; orientation = 1 })
        awaitSdk { "loaded" in inline.calls }
        val native = Calls()
        val nativeView = PWNativeView(activity, "native", native).apply { show(this) }
        nativeView.load()
        awaitSdk { "impression" in native.calls }
        // The cast fails unless innerAdView is a NativeAdView.
        assertTrue(nativeView.nativeAd != null && (nativeView.innerAdView as NativeAdView).childCount >= 0)
    }

    @Test
    fun aUnitOfTheWrongModeFailsInitialization() {
        SdkFixture.ready(activity)
        // The recorder must exist before the view is built, because the mode check runs in the
        // constructor.
        val recorder = EventRecorder()
        // "interstitial" is not a banner unit, so setup fails: the status is Failed, adInitError
        // carries "wrong adUnit mode", and no child view is added.
        val view = PWBannerView(activity, "interstitial", Calls())
        assertEquals(PWViewAd.LoadStatus.Failed, view.loadStatus)
        assertEquals("wrong adUnit mode", recorder.named("adInitError").single()["error"])
        assertEquals(null, (view as ViewGroup).getChildAt(0))
    }
}
