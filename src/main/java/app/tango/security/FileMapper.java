/*
 * Stateless mapper that passes a File to EnvironmentProbe.access$47600.
 */
package app.tango.security;

import java.io.File;

final class FileMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final FileMapper INSTANCE = new FileMapper();

    public FileMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // Any argument that is not a File fails this cast with ClassCastException.
        return EnvironmentProbe.access$47600((File) s);
    }
}
