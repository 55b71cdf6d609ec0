package app.tango.security;

final class PaddingDelegateSupplier implements com.distil.protection.functional.ProtectionException {

    public PaddingDelegateSupplier(ProbeContext padding, com.distil.protection.functional.ProtectionException delegate) {
        this.padding = padding;
        this.delegate = delegate;
    }

    @Override
    public final Object Protection() {
        // Both stored values are forwarded on every call. Nothing is cached, so each call reaches
        // EnvironmentProbe again.
        return EnvironmentProbe.access$46700(padding, delegate);
    }

    private final ProbeContext padding;
    private final com.distil.protection.functional.ProtectionException delegate;
}
