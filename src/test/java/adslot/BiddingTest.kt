/*
 * Tests bidding once SdkFixture has set the SDK up: server configs reaching the bidder libraries'
 * static state, BidManager collecting bids once and handing on one selected request, and a
 * bid-floored GAM load using the network price times the unit's multiplier. stubField reads a
 * private field by reflection, statically when owner is null, so the test can inspect the
 * libraries' setup without public getters.
 */
package adslot

import adloading.FullScreenAdProvider
import adnetwork.AdContent
import adnetwork.AdNetworkError
import adnetwork.AdNetwork
import adnetwork.AdNetworkType
import android.app.Activity
import android.os.Looper
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.melrelix.playwiresdk.EventRecorder
import com.melrelix.playwiresdk.RallavelSdkManager
import com.melrelix.playwiresdk.SdkFixture
import com.melrelix.playwiresdk.awaitSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BiddingTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun stubField(className: String, field: String, owner: Any? = null): Any? =
        Class.forName(className).getDeclaredField(field).apply { isAccessible = true }.get(owner)

    @Test
    fun configureAdapterSetsTheBiddersUpFromTheirServerConfigs() {
        SdkFixture.ready(activity)
        // AdRegistration keeps its configuration on an instance, so the instance field is read
        // first and passed as the owner when reading appKey.
        val amazon = stubField("com.amazon.device.ads.AdRegistration", "instance")
        assertEquals("amazon_consumer_app", stubField("com.amazon.device.ads.AdRegistration", "appKey", amazon))
        assertEquals("adplatform", stubField("org.prebid.mobile.PrebidMobile", "accountId"))
        assertEquals("https://prebid.adnetwork.example/openrtb2/auction", stubField("org.prebid.mobile.PrebidMobile", "host"))
    }

    @Test
    fun bidManagerHandsOnTheFirstBidderWithARequest() {
        SdkFixture.ready(activity)
        val started = mutableListOf<Any>()
        val manager = BidManager("interstitial", RallavelSdkManager.adapterFactory, null)
        // Bidders are listed in the unit config's order, and selection by priority relies on that
        // order.
        assertEquals(listOf("PWAdBidder_Amazon", "PWAdBidder_Prebid"), manager.bidders.map { it.name })
        // The completion lambda only records that bidding finished; the AdContent passed is a GAM
        // entry with an arbitrary object as its content.
        manager.startBidding(activity, listOf(AdContent(AdNetworkType.GAM, Any(), null))) { started += Unit }
        awaitSdk { started.isNotEmpty() }
        // Both bidders answered; Priority picks the first unit config's bidder (Amazon).
        val targeting = manager.selectedRequest!!.builder.build().customTargeting
        // amznbid present and hb_pb absent show that only the selected bidder's targeting went
        // into the request.
        assertEquals(true, targeting.containsKey("amznbid"))
        assertNull(targeting.getString("hb_pb"))
        // Bidding runs once per manager.
        manager.startBidding(activity, emptyList()) { started += Unit }
        assertEquals(1, started.size)
        // A unit the config lacks has no bidders, and its bidding still finishes.
        BidManager("no_such_unit", RallavelSdkManager.adapterFactory, null).startBidding(activity, emptyList()) { started += Unit }
        awaitSdk { started.size == 2 }
    }

    @Test
    fun bidLoaderRequestsGamWithTheNetworkPriceTimesTheMultiplier() {
        SdkFixture.ready(activity)
        val recorder = EventRecorder()
        val unit = RallavelSdkManager.findAdUnitConfig("interstitial_bidding")!!
        val loader = FullScreenAdProvider(unit, RallavelSdkManager.serverFactory)
        // null marks a failed load, so a failure still ends the wait below.
        val results = mutableListOf<AdContent?>()
        loader.adListener = object : AdNetwork.AdNetworkListener {
            override fun onAdLoaded(content: AdContent) {
                // The load, with its ad views, runs on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) results += content
            }
            override fun onAdLoadFailed(error: AdNetworkError) { results += null }
        }
        val builder = AdManagerAdRequest.Builder()
        // The builder is passed under GAMAdRequestBuilder so the test can read the targeting the
        // loader puts on it.
        loader.load(activity, mapOf("GAMAdRequestBuilder" to builder))
        awaitSdk { results.isNotEmpty() }

        // The network's winning price is read back from the log event the SDK records when the
        // network ad loads.
        val appLovin = recorder.named("log").map { it["message"].toString() }
            .single { it.startsWith("Ad loaded from AppLovin with price: ") }
            .substringAfter("price: ").toDouble()
        // E.g. a price of 1.5 and a multiplier of 1.2 give a price_floor of "1.80"; %.2f formats
        // with the default locale.
        assertEquals(String.format("%.2f", appLovin * unit.bidding!!.multiplier!!),
            builder.build().customTargeting.getString("price_floor"))
        // A GAM fill replaces the network winner.
        assertEquals(AdNetworkType.GAM, results.single()!!.type)
    }
}
