/*
 * Supplies the context's value and calls the delegate only as a fallback when that value is null.
 * For example, a null context value with a delegate returning 5 yields 5. Any exception from the
 * delegate passes through.
 */
package app.tango.security;

final class ProbeDelegateSupplier implements com.distil.protection.functional.ProtectionException {

    public ProbeDelegateSupplier(ProbeContext context, com.distil.protection.functional.ProtectionException delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public final Object Protection() {
        // Both stored values are forwarded on every call. Nothing is cached, so each call reaches
        // EnvironmentProbe again.
        return EnvironmentProbe.access$46700(context, delegate);
    }

    private final ProbeContext context;
    private final com.distil.protection.functional.ProtectionException delegate;
}
