/*
 * Maps a config JSON object onto a PMConfig tree. The tree holds the root's app, networks and
 * units, and each unit holds its size, refresh settings and network entries with their vast and
 * vastGam parts. Optional keys are read inside try blocks that turn a JSONException into null, or
 * into 0 for size dimensions. Required values are read without a guard, so one bad entry throws
 * out of the whole parse. These are the network type, unit name and mode, unit network name, vast
 * url, vastGam code, and array elements. Enum lookups fail with IllegalArgumentException rather
 * than JSONException.
 */
package app.config

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Hashtable

internal object PmConfigJsonParser {

    fun parse(json: JSONObject): PMConfig = parseConfig(json)

    private fun parseApp(json: JSONObject): PMConfigApp {
        val storeUrl = try {
            json.getString("storeUrl")
        } catch (e: JSONException) {
            null
        }
        val childProtection = try {
            json.getBoolean("childProtection")
        } catch (e: JSONException) {
            null
        }
        val publisherUrl = try {
            json.getString("publisherUrl")
        } catch (e: JSONException) {
            null
        }
        val categoriesJson: JSONArray? = try {
            json.getJSONArray("categories")
        } catch (e: JSONException) {
            null
        }
        // Element reads are unguarded. An element that cannot be read as a string throws out of
        // the parse instead of leaving categories null.
        val categories = categoriesJson?.let { array ->
            Array(array.length()) { i -> array.getString(i) }
        }

        return PMConfigApp(storeUrl, childProtection, publisherUrl, categories)
    }

    private fun parseConfig(json: JSONObject): PMConfig {
        val appJson = try {
            json.getJSONObject("app")
        } catch (e: JSONException) {
            null
        }
        val app = appJson?.let { parseApp(it) }

        val networksJson = try {
            json.getJSONObject("networks")
        } catch (e: JSONException) {
            null
        }
        // Hashtable does not keep the JSON key order. Keys and parsed values here are never null,
        // which Hashtable requires.
        val networks = networksJson?.let { networksObject ->
            val map = Hashtable<String, NetworkConfig>()
            val keys = networksObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // A network value that is not an object throws and fails the whole config.
                val networkJson = networksObject.getJSONObject(key)
                map[key] = parseNetwork(networkJson)
            }
            map
        }

        val unitsJson: JSONArray? = try {
            json.getJSONArray("units")
        } catch (e: JSONException) {
            null
        }
        val units = unitsJson?.let { array ->
            Array(array.length()) { i -> parseUnit(array.getJSONObject(i)) }
        }

        return PMConfig(app, networks, units)
    }

    private fun parseNetwork(json: JSONObject): NetworkConfig {
        val type = json.getString("type")
        // valueOf needs the exact, case-sensitive constant name; an unknown type throws
        // IllegalArgumentException.
        return NetworkConfig(NetworkType.valueOf(type))
    }

    private fun parseUnit(json: JSONObject): ConfigUnit {
        val name = json.getString("name")
        val mode = AdMode.valueOf(json.getString("mode"))
        val timeToClose = try {
            json.getInt("timeToClose")
        } catch (e: JSONException) {
            null
        }
        // size is null only when its key is missing or is not an object. Inside it, absent
        // dimensions become 0, so a size holding only width 320 gives ConfigUnitSize(320, 0).
        val size = try {
            val sizeJson = json.getJSONObject("size")
            parseSize(sizeJson)
        } catch (e: JSONException) {
            null
        }
        // Each refresh field is read independently. A refresh object holding only autoTime 30
        // gives RefreshConfig(30, null, null, null, null).
        val refresh = try {
            val refreshJson = json.getJSONObject("refresh")
            parseRefresh(refreshJson)
        } catch (e: JSONException) {
            null
        }
        val networksJson: JSONArray? = try {
            json.getJSONArray("networks")
        } catch (e: JSONException) {
            null
        }
        val unitNetworks = networksJson?.let { array ->
            Array(array.length()) { i -> parseUnitNetwork(array.getJSONObject(i)) }
        }

        return ConfigUnit(name, mode, timeToClose, size, refresh, unitNetworks)
    }

    private fun parseUnitNetwork(json: JSONObject): ConfigUnitNetwork {
        val name = json.getString("name")
        // vast and vastGam are read separately, so an entry may carry both, one or neither.
        val vastJson = try {
            json.getJSONObject("vast")
        } catch (e: JSONException) {
            null
        }
        val vast = vastJson?.let { parseVast(it) }
        val vastGamJson = try {
            json.getJSONObject("vastGam")
        } catch (e: JSONException) {
            null
        }
        val vastGam = vastGamJson?.let { parseVastGam(it) }

        return ConfigUnitNetwork(name, vast, vastGam)
    }

    /**
     * Once a vast object is present, its url is required, and a missing url fails the parse.
     */
    private fun parseVast(json: JSONObject): VastConfig = VastConfig(json.getString("url"))

    private fun parseVastGam(json: JSONObject): VastGamConfig = VastGamConfig(json.getString("code"))

    private fun parseRefresh(json: JSONObject): RefreshConfig {
        return RefreshConfig(
            try {
                json.getInt("autoTime")
            } catch (e: JSONException) {
                null
            },
            try {
                json.getInt("autoMaxCount")
            } catch (e: JSONException) {
                null
            },
            try {
                json.getInt("manualTime")
            } catch (e: JSONException) {
                null
            },
            try {
                json.getInt("manualMaxCount")
            } catch (e: JSONException) {
                null
            },
            try {
                json.getInt("frequencyCap")
            } catch (e: JSONException) {
                null
            }
        )
    }

    private fun parseSize(json: JSONObject): ConfigUnitSize {
        val width = try {
            json.getInt("width")
        } catch (e: JSONException) {
            0
        }
        val height = try {
            json.getInt("height")
        } catch (e: JSONException) {
            0
        }

        return ConfigUnitSize(width, height)
    }
}
