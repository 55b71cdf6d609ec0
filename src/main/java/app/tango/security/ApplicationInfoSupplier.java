/*
 * Defers a call to EnvironmentProbe.access$48500 with a stored ApplicationInfo and mapper until
 * Protection is called, so the caller decides when and on which thread it runs.
 */
package app.tango.security;

import android.content.pm.ApplicationInfo;

final class ApplicationInfoSupplier implements com.distil.protection.functional.ProtectionException {

    public ApplicationInfoSupplier(ApplicationInfo applicationInfo, com.distil.protection.functional.setVerticalScrollbarTrackDrawable mapper) {
        this.applicationInfo = applicationInfo;
        this.mapper = mapper;
    }

    @Override
    public final Object Protection() {
        // Nothing is cached, so each call repeats the work with the same two stored values.
        return EnvironmentProbe.access$48500(applicationInfo, mapper);
    }

    private final ApplicationInfo applicationInfo;
    private final com.distil.protection.functional.setVerticalScrollbarTrackDrawable mapper;
}
