/*
 * Supplies a Pair of the context's value and the delegate's result. The delegate runs on every
 * call, even when the context has a value. A delegate exception escapes before any pair is made.
 */
package app.tango.security;

final class ProbePairSupplier implements com.distil.protection.functional.ProtectionException {

    public ProbePairSupplier(ProbeContext context, com.distil.protection.functional.ProtectionException delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public final Object Protection() {
        // Context and delegate are forwarded to access$35200 rather than the access$46700 used by
        // ProbeDelegateSupplier.
        return EnvironmentProbe.access$35200(context, delegate);
    }

    private final ProbeContext context;
    private final com.distil.protection.functional.ProtectionException delegate;
}
