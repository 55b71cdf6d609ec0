/*
 * Maps a PackageInfo to its package name for callers that take a generic mapper; INSTANCE is a
 * shared copy, and the public constructor permits more.
 */
package app.tango.security;

import android.content.pm.PackageInfo;

final class PackageNameMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final PackageNameMapper INSTANCE = new PackageNameMapper();

    public PackageNameMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // This class is stateless. A non-PackageInfo argument throws ClassCastException before
        // EnvironmentProbe is reached.
        return EnvironmentProbe.access$48300((PackageInfo) s);
    }
}
