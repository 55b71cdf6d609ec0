// Stand-in for React Native's JS object (not served here): a map of JS values (null, Boolean, Number,
// String, ReadableMap, ReadableArray) that prints as JSON.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public boolean isNull(String name) {
        if (!values.containsKey(name)) throw new IllegalArgumentException("No such key: " + name);
        return values.get(name) == null;
    }
    /**
     * A missing key gives null here, or a NullPointerException in the primitive getters, while
     * React Native throws NoSuchKeyException for a missing key.
     */
    @Override public boolean getBoolean(String name) { return (Boolean) values.get(name); }
    @Override public double getDouble(String name) { return ((Number) values.get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) values.get(name)).intValue(); }
    @Override public String getString(String name) { return (String) values.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
    @Override public ReadableType getType(String name) { return Arguments.typeOf(values.get(name)); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return values.entrySet().iterator();
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new LinkedHashMap<>();
        // As in the array, numbers keep their boxed type here, while React Native returns every
        // number as a Double.
        values.forEach((key, value) -> map.put(key, Arguments.toJava(value)));
        return map;
    }

    void putValue(String key, Object value) { values.put(key, value); }
    @Override public void putNull(String key) { values.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }

    @Override
    public void merge(ReadableMap source) {
        source.getEntryIterator().forEachRemaining(entry -> values.put(entry.getKey(), entry.getValue()));
    }

    @Override
    public String toString() {
        return Arguments.toJson(toHashMap());
    }
}
