/*
 * Maps a PackageInfo to its first install time, in milliseconds boxed as a Long. INSTANCE is a
 * shared copy, though the public constructor also allows new ones.
 */
package app.tango.security;

import android.content.pm.PackageInfo;

final class FirstInstallTimeMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final FirstInstallTimeMapper INSTANCE = new FirstInstallTimeMapper();

    public FirstInstallTimeMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // This expects a PackageInfo, and the conversion itself is done by
        // EnvironmentProbe.access$48900.
        return EnvironmentProbe.access$48900((PackageInfo) s);
    }
}
