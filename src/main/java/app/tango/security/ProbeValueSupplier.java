/*
 * Supplies the context's value as it is, null included, with no delegate; a null context throws
 * NullPointerException when called.
 */
package app.tango.security;

final class ProbeValueSupplier implements com.distil.protection.functional.ProtectionException {

    public ProbeValueSupplier(ProbeContext context) {
        this.context = context;
    }

    @Override
    public final Object Protection() {
        // Each call delegates to EnvironmentProbe with the context given at construction.
        return EnvironmentProbe.access$34400(context);
    }

    private final ProbeContext context;
}
