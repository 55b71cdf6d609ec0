/*
 * Maps a PackageInfo to its versionName, which Android allows to be null; INSTANCE is shared, and
 * the class keeps no state.
 */
package app.tango.security;

import android.content.pm.PackageInfo;

final class VersionNameMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final VersionNameMapper INSTANCE = new VersionNameMapper();

    public VersionNameMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // The argument is cast to PackageInfo, and a different type throws ClassCastException.
        return EnvironmentProbe.access$48700((PackageInfo) s);
    }
}
