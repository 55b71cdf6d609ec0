// Stand-in for React Native's read-only JS array (not served here).
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    /** Plain Java values: nested objects as HashMaps, arrays as ArrayLists. */
    ArrayList<Object> toArrayList();
}
