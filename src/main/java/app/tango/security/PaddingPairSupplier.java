package app.tango.security;

final class PaddingPairSupplier implements com.distil.protection.functional.ProtectionException {

    public PaddingPairSupplier(ProbeContext padding, com.distil.protection.functional.ProtectionException delegate) {
        this.padding = padding;
        this.delegate = delegate;
    }

    @Override
    public final Object Protection() {
        // Padding and delegate are forwarded to access$35200 rather than the access$46700 used by
        // PaddingDelegateSupplier.
        return EnvironmentProbe.access$35200(padding, delegate);
    }

    private final ProbeContext padding;
    private final com.distil.protection.functional.ProtectionException delegate;
}
