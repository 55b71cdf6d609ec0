/*
 * Turns a ramp configuration JSON object into a PWRampConfig. parse reads the required settings
 * object through parseGlobalSettings and maps each adUnits entry through parseAdUnit, which calls
 * parseBidding, parseRefresh and parseBid, and parseBid in turn uses parseBidParams. Most optional
 * keys are read in a try block whose JSONException falls back to null, an empty string, false or
 * an empty list. A few keys are required, and their absence throws out to the caller: settings,
 * publisherId, an ad unit's unit, a refresh block's type and a bid's bidder. An unrecognized unit,
 * bidder or refresh type produces null, while unknown network names are dropped.
 */
package config

import adnetwork.AdNetworkType
import com.melrelix.playwiresdk.AdUnitBidding
import org.json.JSONException
import org.json.JSONObject

/**
 * Returns null only when unit names no AdUnitType value; a missing unit key throws JSONException
 * out to parse. Most other fields fall back to a default.
 */
private fun parseAdUnit(json: JSONObject): AdUnitConfig? {
    val alias = try {
        json.getString("alias")
    } catch (e: JSONException) {
        ""
    }
    val unit = json.getString("unit").let { AdUnitType.entries.find { u -> u.value == it } } ?: return null
    val code = try {
        json.getString("code")
    } catch (e: JSONException) {
        ""
    }
    val bidding = try {
        val obj = json.getJSONObject("bidding")
        parseBidding(obj)
    } catch (e: JSONException) {
        null
    }

    val appLovinUnitId = try {
        json.getString("appLovinUnitId")
    } catch (e: JSONException) {
        null
    }
    val appLovinRatio = try {
        json.getDouble("appLovinRatio")
    } catch (e: JSONException) {
        null
    }

    // A missing refresh object passes null to parseRefresh, which returns null. A refresh object
    // that is present but has no type key throws out of this function.
    val refresh = try {
        json.getJSONObject("refresh")
    } catch (e: JSONException) {
        null
    }.let { parseRefresh(it) }
    // For sizes [[320,50],"x"] the second entry is not an array, so the result is [[320,50],
    // null]. A missing sizes key gives an empty list.
    val sizesArray = try {
        json.getJSONArray("sizes")
    } catch (e: JSONException) {
        null
    }
    // A malformed size entry becomes null instead of failing the whole ad unit
    val sizes = sizesArray?.let { sArray ->
        List(sArray.length()) { i ->
            try {
                val szArray = sArray.getJSONArray(i)
                List(szArray.length()) { j -> szArray.getInt(j) }
            } catch (e: JSONException) {
                null
            }
        }
    } ?: listOf()
    val includeNative = try {
        json.getBoolean("includeNative")
    } catch (e: JSONException) {
        false
    }
    val bidsArray = try {
        json.getJSONArray("bids")
    } catch (e: JSONException) {
        null
    }
    // parseBid yields null for an unknown bidder, so that slot stays null in the list. An entry
    // that is not a JSON object throws JSONException out of this function.
    val bids = bidsArray?.let { bArray ->
        List(bArray.length()) { i ->
            parseBid(bArray.getJSONObject(i))
        }
    } ?: listOf()

    return AdUnitConfig(
        alias = alias,
        unit = unit,
        code = code,
        bidding = bidding,
        appLovinUnitId = appLovinUnitId,
        appLovinRatio = appLovinRatio,
        sizes = sizes,
        refresh = refresh,
        includeNative = includeNative,
        bids = bids,
    )
}

/**
 * Unlike the ad unit's sizes, a missing sizes key here stays null rather than becoming an empty
 * list, so absent sizes and an empty array remain distinct.
 */
private fun parseBid(json: JSONObject): BidConfig? {
    val bidder = json.getString("bidder").let { Bidder.entries.find { u -> u.getKey() == it } } ?: return null
    val params = try {
        json.getJSONObject("params")
    } catch (e: JSONException) {
        null
    }.let { parseBidParams(it) }
    val sizes = try {
        json.getJSONArray("sizes")
    } catch (e: JSONException) {
        null
    }?.let { sArray ->
        List(sArray.length()) { i ->
            try {
                val szArray = sArray.getJSONArray(i)
                List(szArray.length()) { j -> szArray.getInt(j) }
            } catch (e: JSONException) {
                null
            }
        }
    }
    return BidConfig(
        bidder = bidder,
        params = params,
        sizes = sizes,
    )
}

private fun parseRefresh(json: JSONObject?): PWRampConfigAdUnitRefresh? {
    if (json == null) { return null }
    // A present refresh object with an unknown type returns null, but a missing type key throws.
    // rate stays null when it is absent or cannot be read as an integer.
    val type = json.getString("type").let { RefreshType.entries.find { u -> u.value == it } } ?: return null
    val rate = try {
        json.getInt("rate")
    } catch (e: JSONException) {
        null
    }
    return PWRampConfigAdUnitRefresh(
        type = type,
        rate = rate,
    )
}

/**
 * Only adUnitId is read, and when it is missing the placementId is an empty string.
 */
private fun parseBidParams(json: JSONObject?): AmazonPlacement? {
    if (json == null) { return null }
    val adUnitId = try {
        json.getString("adUnitId")
    } catch (e: JSONException) {
        ""
    }
    return AmazonPlacement(
        placementId = adUnitId
    )
}

/**
 * The outer catch of Exception turns any failure into null bidding. For networks ["a","b"] where
 * only "a" matches an AdNetworkType key, the array holds just that one entry. A missing networks
 * key gives an empty array.
 */
private fun parseBidding(json: JSONObject): AdUnitBidding? {
    return try {
        // Unknown network names are skipped
        val networks = try {
            json.getJSONArray("networks")
        } catch (e: JSONException) {
            null
        }?.let { nArray ->
            Array(nArray.length()) { i ->
                nArray.getString(i).let { AdNetworkType.entries.find { u -> u.key == it } }
            }.mapNotNull { it }
        } ?: listOf()
        val multiplier = try {
            json.getDouble("multiplier")
        } catch (e: JSONException) {
            null
        }
        // timeout is read as a Double here, unlike the integer timeout in the global settings.
        val timeout = try {
            json.getDouble("timeout")
        } catch (e: JSONException) {
            null
        }
        AdUnitBidding(
            networks = networks.toTypedArray(),
            multiplier = multiplier,
            timeout = timeout
        )
    } catch (e: Exception) {
        null
    }
}

/**
 * A present analytics object without an enabled key counts as enabled, while a missing object
 * returns null.
 */
private fun parseAnalytics(json: JSONObject?): AnalyticsSettings? {
    if (json == null) { return null }
    val enabled = try {
        json.getBoolean("enabled")
    } catch (e: JSONException) {
        true
    }
    val url = try {
        json.getString("url")
    } catch (e: JSONException) {
        null
    }
    val rate = try {
        json.getDouble("samplingRate")
    } catch (e: JSONException) {
        null
    }
    return AnalyticsSettings(
        enabled = enabled,
        url = url,
        samplingRate = rate
    )
}

/**
 * Shared by the amazon and prebid blocks. A block without an enabled key is treated as disabled.
 */
private fun parseProviderSettings(json: JSONObject?): RampBidderConfig? {
    if (json == null) { return null }
    val enabled = try {
        json.getBoolean("enabled")
    } catch (e: JSONException) {
        false
    }
    val id = try {
        json.getString("id")
    } catch (e: JSONException) {
        null
    }
    return RampBidderConfig(
        enabled = enabled,
        id = id
    )
}

/**
 * The only non-private function here. A missing settings object or publisherId throws
 * JSONException to the caller. A missing adUnits array gives an empty list, and unknown unit types
 * leave null entries.
 */
internal fun parse(json: JSONObject): PWRampConfig {
    val settings = parseGlobalSettings(json.getJSONObject("settings"))
    val adUnits = try {
        json.getJSONArray("adUnits")
    } catch (e: JSONException) {
        null
    }?.let { Array(it.length()) { i -> parseAdUnit(it.getJSONObject(i)) }.toList() } ?: listOf<AdUnitConfig?>()
    return PWRampConfig(
        settings = settings,
        adUnits = adUnits
    )
}

/**
 * publisherId is read with getInt and is the only required key here. gamAppId and storeUrl default
 * to empty strings, and every other optional value defaults to null.
 */
private fun parseGlobalSettings(json: JSONObject): RampConfigSettings {
    val publisherId = json.getInt("publisherId")
    val gamAppId = try {
        json.getString("gamAppId")
    } catch (e: JSONException) {
        ""
    }
    val appLovinId = try {
        json.getString("appLovinAppId")
    } catch (e: JSONException) {
        null
    }
    val appStoreUrl = try {
        json.getString("storeUrl")
    } catch (e: JSONException) {
        ""
    }
    val categories = try {
        json.getJSONArray("categories")
    } catch (e: JSONException) {
        null
    }?.let { arr -> Array(arr.length()) { i -> arr.getString(i) }.toList() }
    val analytics = parseAnalytics(
        try {
            json.getJSONObject("analytics")
        } catch (e: JSONException) {
            null
        }
    )
    val coppaSet = try {
        json.getBoolean("coppa")
    } catch (e: JSONException) {
        null
    }
    val useLocation = try {
        json.getBoolean("geo")
    } catch (e: JSONException) {
        null
    }
    val timeoutSeconds = try {
        json.getInt("timeout")
    } catch (e: JSONException) {
        null
    }
    val amazon = parseProviderSettings(
        try {
            json.getJSONObject("amazon")
        } catch (e: JSONException) {
            null
        }
    )
    val prebid = parseProviderSettings(
        try {
            json.getJSONObject("prebid")
        } catch (e: JSONException) {
            null
        }
    )
    return RampConfigSettings(
        publisherId = publisherId,
        gamAppId = gamAppId,
        appLovinId = appLovinId,
        storeUrl = appStoreUrl,
        coppa = coppaSet,
        geo = useLocation,
        timeout = timeoutSeconds,
        categories = categories,
        analytics = analytics,
        amazon = amazon,
        prebid = prebid,
    )
}
