/*
 * Returns args[0], or args[1] when args[0] is null: {null, "x"} gives "x", and {"a", "x"} gives
 * "a".
 */
package app.tango.security;

/**
 * A value or its given default.
 */
final class DefaultValues {

    private DefaultValues() {
    }

    // args holds the value and its default; the key arguments select this, the one operation its
    // callers use.
    static Object apply(Object[] args, int key, int check, int seed) {
        return args[0] != null ? args[0] : args[1];
    }
}
