/*
 * Static-only helper: key "a" with value 1 gives "a=1", and a null key or value prints as "null".
 */
package app.tango.security;

import java.util.Map;

final class MapEntryHelper {

    private MapEntryHelper() {
    }

    // An entry as "key=value".
    static Object access$34400(Map.Entry entry) {
        return entry.getKey() + "=" + entry.getValue();
    }
}
