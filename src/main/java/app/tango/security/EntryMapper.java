/*
 * Stateless mapper that passes a Map.Entry to MapEntryHelper.access$34400.
 */
package app.tango.security;

import java.util.Map;

final class EntryMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final EntryMapper INSTANCE = new EntryMapper();

    public EntryMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // Any argument that is not a Map.Entry fails this cast with ClassCastException.
        return MapEntryHelper.access$34400((Map.Entry) s);
    }
}
