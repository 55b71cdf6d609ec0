// Stand-in for React Native's read-only JS object (not served here).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {
    boolean hasKey(String name);

    /** True when the key's value is null; a missing key throws, as in React Native. */
    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    Iterator<Map.Entry<String, Object>> getEntryIterator();

    /** Plain Java values: nested objects as HashMaps, arrays as ArrayLists. */
    HashMap<String, Object> toHashMap();
}
