/*
 * Feeds parseConfig a JSON config and checks the typed result: the order of the ad units, mode,
 * default strategy, sizes, targeting, bidding networks, unit configs, server configs, app flags
 * and analytics. config() fixes the server, app and analytics sections and splices the given unit
 * objects into adUnits, so each test only states its units.
 */
package com.melrelix.playwiresdk

import adnetwork.AdNetworkType
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigParserTest {
    /**
     * The units text goes in as is, so it must be JSON objects separated by commas.
     */
    private fun config(units: String) = JSONObject(
        """{"serverConfigs": [{"name": "Amazon", "serverType": "Amazon", "account": "a1"}],
            "app": {"gamAppId": "ca-app-pub-1~2", "childProtection": true},
            "analytics": {"samplingRate": 0.5},
            "adUnits": [$units]}"""
    )

    @Test
    fun parsesPlatformConfigWithSeveralUnits() {
        val parsed = parseConfig(config(
            """{"name": "banner", "mode": "Banner", "gadUnitId": "/1/banner",
                "gadSizes": [{"width": 320, "height": 50}], "customTargets": {"pos": "top"},
                "bidding": {"networks": ["gam", "applovin", "other"], "multiplier": 1.5},
                "adUnitConfigs": [{"serverConfig": "Amazon", "adUnitId": "slot-1"}]},
               {"name": "inter", "mode": "Interstitial", "gadUnitId": "/1/inter", "strategy": "Priority"}"""
        ))
        assertEquals(listOf("banner", "inter"), parsed.adUnits.map { it.name })
        val banner = parsed.adUnits[0]
        assertEquals(AdFormat.Banner, banner.mode)
        // The banner names no strategy and still gets Priority.
        assertEquals(Strategy.Priority, banner.strategy)
        assertArrayEquals(arrayOf(PWAdSize(320, 50)), banner.gadSizes)
        // A single target string becomes a one-element array.
        assertArrayEquals(arrayOf("top"), banner.customTargets!!["pos"])
        // Known network names map to AdNetworkType in order; "other" is dropped and does not fail
        // the parse.
        assertArrayEquals(arrayOf(AdNetworkType.GAM, AdNetworkType.APP_LOVIN), banner.bidding!!.networks)
        assertEquals("slot-1", banner.adUnitConfigs!![0].adUnitId)
        // A unit without "bidding" gets null.
        assertNull(parsed.adUnits[1].bidding)
        assertEquals(BidderType.Amazon, parsed.serverConfigs!![0].serverType)
        assertEquals(true, parsed.app.childProtection)
        // Analytics reports enabled even though the JSON gives only samplingRate.
        assertEquals(true, parsed.analytics!!.enabled)
        assertEquals(0.5, parsed.analytics!!.samplingRate!!, 0.0)
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownModeFailsTheWholeConfig() {
        parseConfig(config(
            """{"name": "ok", "mode": "Banner", "gadUnitId": "/1/b"},
               {"name": "bad", "mode": "Billboard", "gadUnitId": "/1/x"}"""
        ))
    }
}
