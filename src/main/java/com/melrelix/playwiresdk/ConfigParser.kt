/*
 * Turns a JSON configuration tree into SdkConfig and its nested value objects. parseConfig is the
 * single public entry. It hands each sub-object to a private parser for ad units, their configs
 * and sizes, server configs, app, OM, analytics, bidding, refresh and custom targets. Required
 * keys use the throwing org.json getters, so a missing one aborts the whole parse with
 * JSONException. Optional keys are wrapped in try/catch and become null or a fixed default, and no
 * parser keeps state beyond its argument.
 */
package com.melrelix.playwiresdk

import config.AnalyticsSettings
import adnetwork.AdNetworkType
import org.json.JSONException
import org.json.JSONObject

// JSON Parsing
private fun parseAdUnit(obj: JSONObject): AdUnit {
    // name, mode and gadUnitId are required, and their absence throws out of parseConfig.
    val name = obj.getString("name")

    // Only a missing array yields null. The try does not cover the element parsing below, so an
    // entry lacking serverConfig or adUnitId still aborts the parse.
    val adUnitConfigs: Array<AdUnitConfig>? = try {
        obj.getJSONArray("adUnitConfigs")
    } catch (e: JSONException) {
        null
    }?.let { array ->
        Array(array.length()) { parseAdUnitConfig(array.getJSONObject(it)) }
    }

    // A missing key falls back to Priority. A present value naming no Strategy constant makes
    // valueOf throw IllegalArgumentException, which this catch does not handle.
    val strategy: Strategy? = try {
        Strategy.valueOf(obj.getString("strategy"))
    } catch (e: JSONException) {
        Strategy.Priority
    }

    // An unknown mode string throws IllegalArgumentException from valueOf.
    val mode = AdFormat.valueOf(obj.getString("mode"))

    val autorefreshTime: Double? = try {
        obj.getDouble("autorefreshTime")
    } catch (e: JSONException) {
        null
    }

    // parseRefresh guards its own lookups, so only a missing refresh object yields null here.
    val refresh: BannerRefresh? = try {
        parseRefresh(obj.getJSONObject("refresh"))
    } catch (e: JSONException) {
        null
    }

    val gadUnitId = obj.getString("gadUnitId")

    val appLovinUnitId: String? = try {
        obj.getString("appLovinUnitId")
    } catch (e: JSONException) {
        null
    }

    val appLovinRatio: Double? = try {
        obj.getDouble("appLovinRatio")
    } catch (e: JSONException) {
        null
    }

    // Same rule as adUnitConfigs: a size entry without width or height throws.
    val gadSizes: Array<PWAdSize>? = try {
        obj.getJSONArray("gadSizes")
    } catch (e: JSONException) {
        null
    }?.let { array ->
        Array(array.length()) { parseAdSize(array.getJSONObject(it)) }
    }

    val includeNative: Boolean = try {
        obj.getBoolean("includeNative")
    } catch (e: JSONException) {
        false
    }

    // parseBidding swallows its own errors, so this is null both when bidding is absent and when
    // its contents fail to parse.
    val bidding: AdUnitBidding? = try {
        parseBidding(obj.getJSONObject("bidding"))
    } catch (e: JSONException) {
        null
    }

    // Each target value becomes a one-element array, e.g. {"pos":"top"} gives pos -> ["top"].
    val customTargets: Map<String, Array<String>>? = try {
        parseCustomTargets(obj.getJSONObject("customTargets"))?.mapValues { arrayOf(it.value) }
    } catch (e: JSONException) {
        null
    }

    return AdUnit(
        name = name,
        adUnitConfigs = adUnitConfigs,
        strategy = strategy,
        mode = mode,
        autorefreshTime = autorefreshTime,
        refresh = refresh,
        gadUnitId = gadUnitId,
        appLovinUnitId = appLovinUnitId,
        appLovinRatio = appLovinRatio,
        gadSizes = gadSizes,
        includeNative = includeNative,
        bidding = bidding,
        customTargets = customTargets
    )
}

/**
 * Parses one adUnitConfigs entry. serverConfig and adUnitId are required strings, and adSizes is
 * null when absent.
 */
private fun parseAdUnitConfig(obj: JSONObject): AdUnitConfig {
    val serverConfig = obj.getString("serverConfig")
    val adUnitId = obj.getString("adUnitId")

    val adSizes: Array<PWAdSize>? = try {
        obj.getJSONArray("adSizes")
    } catch (_: JSONException) {
        null
    }?.let { array ->
        Array(array.length()) { parseAdSize(array.getJSONObject(it)) }
    }

    return AdUnitConfig(serverConfig, adUnitId, adSizes)
}

/**
 * Parses one serverConfigs entry. serverType must name a BidderType constant, the flags default to
 * false, and the other optional fields default to null.
 */
private fun parseServerConfig(obj: JSONObject): AdServerConfig {
    val name = obj.getString("name")
    val serverType = BidderType.valueOf(obj.getString("serverType"))
    val host: String? = try {
        obj.getString("host")
    } catch (_: JSONException) {
        null
    }
    val account = try {
        obj.getString("account")
    } catch (e: JSONException) {
        null
    }
    val useGeo = try {
        obj.getBoolean("useGeo")
    } catch (_: JSONException) {
        false
    }
    val isTest = try {
        obj.getBoolean("isTest")
    } catch (_: JSONException) {
        false
    }
    val timeout = try {
        obj.getInt("timeout")
    } catch (_: JSONException) {
        null
    }
    return AdServerConfig(name, serverType, host, account, useGeo, isTest, timeout)
}

/**
 * gamAppId is required. childProtection stays nullable instead of defaulting, so an absent key
 * remains distinct from false.
 */
private fun parseApp(obj: JSONObject): AppConfig {
    val gamAppId = obj.getString("gamAppId")
    val appLovinAppId = try {
        obj.getString("appLovinAppId")
    } catch (_: JSONException) {
        null
    }
    val storeUrl = try {
        obj.getString("storeUrl")
    } catch (_: JSONException) {
        null
    }
    val childProtection = try {
        obj.getBoolean("childProtection")
    } catch (_: JSONException) {
        null
    }

    // Copies the array into an ArrayList preallocated to its length. A missing key gives null, and
    // an empty array gives an empty list.
    val categories: ArrayList<String>? = try {
        obj.getJSONArray("categories")
    } catch (_: JSONException) {
        null
    }?.let { array ->
        ArrayList<String>(array.length()).apply {
            for (i in 0 until array.length()) {
                add(array.getString(i))
            }
        }
    }

    return AppConfig(gamAppId, appLovinAppId, storeUrl, childProtection, categories)
}

/**
 * Null input means there is no om block. A present block must hold partnerName and partnerVersion,
 * otherwise JSONException escapes to parseConfig, which calls this outside its try.
 */
private fun parseOm(obj: JSONObject?): OmConfig? {
    return if (obj == null) {
        null
    } else {

        val partnerName = obj.getString("partnerName")
        val partnerVersion = obj.getString("partnerVersion")
        val apiCode = try {
            obj.getInt("apiCode")
        } catch (_: JSONException) {
            null
        }

        OmConfig(partnerName, partnerVersion, apiCode)
    }

}

private fun parseAnalytics(obj: JSONObject?): AnalyticsSettings? {
    return obj?.let {

        // enabled defaults to true, so an analytics object without the key counts as on.
        val enabled = try {
            obj.getBoolean("enabled")
        } catch (e: JSONException) {
            true
        }

        val url = try {
            obj.getString("url")
        } catch (e: JSONException) {
            null
        }

        val samplingRate = try {
            obj.getDouble("samplingRate")
        } catch (e: JSONException) {
            null
        }

        AnalyticsSettings(enabled, url, samplingRate)
    }

}

private fun parseBidding(obj: JSONObject?): AdUnitBidding? {

    return obj?.let {
        // Any exception inside, not only JSONException, turns the whole bidding block into null.
        try {
            val networks = try {
                obj.getJSONArray("networks")
            } catch (e: JSONException) {
                null
            }?.let { array ->
                Array(array.length()) { array.getString(it) }
            }

            val multiplier = try {
                obj.getDouble("multiplier")
            } catch (e: JSONException) {
                null
            }

            val timeout = try {
                obj.getDouble("timeout")
            } catch (e: JSONException) {
                null
            }

            // Keys matching no AdNetworkType.key are dropped, and a missing networks array becomes
            // empty. For example, two keys of which one matches nothing give a one-element array.
            AdUnitBidding(
                networks = networks?.mapNotNull { key ->
                    AdNetworkType.entries.firstOrNull { it.key == key }
                }?.toTypedArray() ?: arrayOf(),
                multiplier = multiplier,
                timeout = timeout
            )

        } catch (e: Exception) {
            null
        }
    }
}

/**
 * Builds a flat key-to-string map. Keys whose value getString rejects are skipped instead of
 * failing the map, and null input gives null.
 */
private fun parseCustomTargets(obj: JSONObject?): Map<String, String>? {
    return obj?.let { jsonObject ->
        val targetMap = mutableMapOf<String, String>()
        val keys = jsonObject.keys()

        keys.asSequence().forEach { key ->
            try {
                val value = jsonObject.getString(key)
                targetMap[key] = value

            } catch (e: JSONException) {
                // Continue with next key instead of breaking the entire function
            }
        }

        targetMap
    }
}

/**
 * width and height are both required, and a missing one throws.
 */
private fun parseAdSize(obj: JSONObject): PWAdSize {
    val width = obj.getInt("width")
    val height = obj.getInt("height")
    return PWAdSize(width, height)
}

/**
 * Every field is optional, so this cannot fail on missing keys and may return all nulls.
 */
private fun parseRefresh(obj: JSONObject): BannerRefresh {

    val autoTime = try {
        obj.getInt("autoTime")
    } catch (e: JSONException) {
        null
    }

    val manualTime = try {
        obj.getInt("manualTime")
    } catch (e: JSONException) {
        null
    }

    val manualCount = try {
        obj.getInt("manualCount")
    } catch (e: JSONException) {
        null
    }

    return BannerRefresh(autoTime, manualTime, manualCount)
}

fun parseConfig(json: JSONObject): SdkConfig {
    val serverConfigs = try {
        json.getJSONArray("serverConfigs")
    } catch (e: JSONException) {
        null
    }?.let { array ->
        Array(array.length()) { parseServerConfig(array.getJSONObject(it)) }
    }

    // adUnits and app are required, while serverConfigs, om and analytics become null when absent.
    val adUnits = json.getJSONArray("adUnits").let { array ->
        Array(array.length()) { parseAdUnit(array.getJSONObject(it)) }
    }

    val app = parseApp(json.getJSONObject("app"))

    // Only the lookup is guarded, and parseOm itself runs outside the try.
    val om = parseOm(
        try {
            json.getJSONObject("om")
        } catch (e: JSONException) {
            null
        }
    )

    val analytics = try {
        parseAnalytics(json.getJSONObject("analytics"))
    } catch (e: JSONException) {
        null
    }

    return SdkConfig(serverConfigs, adUnits, analytics, app, om)
}
