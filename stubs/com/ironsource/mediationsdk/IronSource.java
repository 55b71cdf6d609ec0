// Stand-in for IronSource (not served here): keeps the app's meta data, text keys and values.
package com.ironsource.mediationsdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IronSource {
    private static final Map<String, String> metaData = new ConcurrentHashMap<>();

    private IronSource() {}

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }
}
