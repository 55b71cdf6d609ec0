package app.tango.security;

import android.content.pm.PackageInfo;

final class ReceiveContentPackageInfoMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final ReceiveContentPackageInfoMapper INSTANCE = new ReceiveContentPackageInfoMapper();

    public ReceiveContentPackageInfoMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // This class is stateless. A non-PackageInfo argument throws ClassCastException before
        // EnvironmentProbe is reached.
        return EnvironmentProbe.access$48300((PackageInfo) s);
    }
}
