package app.tango.security;

final class PaddingValueSupplier implements com.distil.protection.functional.ProtectionException {

    public PaddingValueSupplier(ProbeContext padding) {
        this.padding = padding;
    }

    @Override
    public final Object Protection() {
        // Each call delegates to EnvironmentProbe with the padding given at construction.
        return EnvironmentProbe.access$34400(padding);
    }

    private final ProbeContext padding;
}
