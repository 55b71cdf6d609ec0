/*
 * Static-only helper: 1500L becomes "1500", and a null Long throws when it is unboxed.
 */
package app.tango.security;

final class LongConverter {

    private LongConverter() {
    }

    // A long as its decimal text.
    static Object access$46700(Long value) {
        return Long.toString(value);
    }
}
