/*
 * Builds the small maps sent as event payloads over the React Native bridge. Each static helper
 * allocates a new native map, fills it under the shared key names and returns it, so no map is
 * shared between two events.
 */
package com.rallavel.sdk.rn;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

// Wraps data for sending over react native bridge
abstract class AdEventParams {
    private static String adUnitIdKey = "adUnitId";
    private static String typeKey = "type";
    private static String amountKey = "amount";

    /**
     * The reward payload has three entries; for example ("u1", "coins", 5) gives {adUnitId: "u1",
     * type: "coins", amount: 5}.
     */
    static ReadableMap rewardEventMap(String adUnitId, String type, int amount) {
        WritableMap wm = new WritableNativeMap();
        wm.putString(adUnitIdKey, adUnitId);
        wm.putString(typeKey, type);
        wm.putInt(amountKey, amount);
        return wm;
    }

    static ReadableMap adUnitEventMap(String adUnitId) {
        return keyValueMap(adUnitIdKey, adUnitId);
    }

    static ReadableMap keyValueMap(String key, String value) {
        WritableMap wm = new WritableNativeMap();
        wm.putString(key, value);
        return wm;
    }

    static WritableMap writableKeyValueMap(String key, String value) {
        WritableMap wm = new WritableNativeMap();
        wm.putString(key, value);
        return wm;
    }
}
