/*
 * Stateless mapper that passes an android Signature to EnvironmentProbe.access$47800.
 */
package app.tango.security;

import android.content.pm.Signature;

final class SignatureMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final SignatureMapper INSTANCE = new SignatureMapper();

    public SignatureMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // Any argument that is not a Signature fails this cast with ClassCastException.
        return EnvironmentProbe.access$47800((Signature) s);
    }
}
