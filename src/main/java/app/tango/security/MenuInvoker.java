/*
 * Runs an operation through invoke, which lets network and internal failures through unchanged and
 * wraps any other protection failure; dispatch is the untyped entry point that takes the operation
 * from an argument array.
 */
package app.tango.security;

/**
 * Runs an operation, passing network and internal failures through and wrapping any other protection exception
 * in an InternalFailureException.
 */
final class MenuInvoker {

    /**
     * key, check and seed are never read; only args[0] is used, cast to the operation type.
     */
    public static Object dispatch(Object[] args, int key, int check, int seed) {
        try {
            return invoke((com.distil.protection.functional.registerForContextMenu) args[0]);
        } catch (Throwable thrown) {
            // Checked failures from invoke leave this undeclared method with their original type.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T invoke(final com.distil.protection.functional.registerForContextMenu<T, com.distil.protection.model.ProtectionException> operation)
            throws com.distil.protection.model.NetworkFailureException, com.distil.protection.model.InternalFailureException {
        try {
            return operation.BuildConfig();
        } catch (com.distil.protection.model.InternalFailureException | com.distil.protection.model.NetworkFailureException e) {
            throw e;
        } catch (final com.distil.protection.model.ProtectionException e) {
            // The new exception keeps the original as its cause and copies its getToken and
            // Protection fields.
            throw new com.distil.protection.model.InternalFailureException(e, e.getToken, e.Protection);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
