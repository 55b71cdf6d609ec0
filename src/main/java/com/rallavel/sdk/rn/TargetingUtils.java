/*
 * Turns a map coming from JS into the string key-value targeting the SDK's ads take.
 */
package com.rallavel.sdk.rn;

import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

// Converts JS targeting maps for the SDK
final class TargetingUtils {
    private TargetingUtils() {
    }

    /**
     * A null map gives null. Every value is kept as its string form, e.g. {level: 3} gives
     * {"level": "3"}; null values are dropped.
     */
    static Map<String, String> toMap(ReadableMap raw) {
        if (raw == null) {
            return null;
        }
        // A HashMap, so the order of keys from JS is not kept.
        Map<String, String> targeting = new HashMap<>();
        for (Map.Entry<String, Object> entry : raw.toHashMap().entrySet()) {
            Object value = entry.getValue();
            // Example: 3.0 becomes 3L and then "3", while 2.5 fails the rint test and stays "2.5".
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                // JS numbers arrive as doubles; whole numbers keep their integer form.
                value = ((Double) value).longValue();
            }
            // Booleans become "true" or "false". Without this check, String.valueOf would store
            // the text "null" for a null value.
            if (value != null) {
                targeting.put(entry.getKey(), String.valueOf(value));
            }
        }
        return targeting;
    }
}
