/*
 * Maps a PackageInfo to its last update time, in milliseconds boxed as a Long. INSTANCE is a
 * shared copy, and the class holds no state of its own.
 */
package app.tango.security;

import android.content.pm.PackageInfo;

final class LastUpdateTimeMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final LastUpdateTimeMapper INSTANCE = new LastUpdateTimeMapper();

    public LastUpdateTimeMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // This takes the same input type as the other PackageInfo mappers, and only the
        // EnvironmentProbe accessor differs.
        return EnvironmentProbe.access$48800((PackageInfo) s);
    }
}
