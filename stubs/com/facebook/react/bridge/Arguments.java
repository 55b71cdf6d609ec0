// Stand-in for React Native's argument helpers (not served here): new JS values, and JS values made
// from plain Java ones.
package com.facebook.react.bridge;

import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** Nested maps and lists become JS objects and arrays; numbers, booleans and strings stay. */
    public static WritableMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap result = new WritableNativeMap();
        map.forEach((key, value) -> result.putValue(key, fromJava(value)));
        return result;
    }

    public static WritableArray makeNativeArray(List<?> list) {
        WritableNativeArray result = new WritableNativeArray();
        list.forEach(value -> result.pushValue(fromJava(value)));
        return result;
    }

    @SuppressWarnings("unchecked")
    private static Object fromJava(Object value) {
        if (value instanceof Map) return makeNativeMap((Map<String, Object>) value);
        if (value instanceof List) return makeNativeArray((List<?>) value);
        // Only maps and lists are converted here, while React Native's helper also converts Java
        // arrays and Bundles and turns Long, Float, Short and Byte values into doubles.
        return value;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof ReadableMap) return ReadableType.Map;
        if (value instanceof ReadableArray) return ReadableType.Array;
        return ReadableType.String;
    }

    static String toJson(Object value) {
        return new GsonBuilder().serializeNulls().create().toJson(value);
    }
}
