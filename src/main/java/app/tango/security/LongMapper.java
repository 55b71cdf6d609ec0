/*
 * Stateless mapper that passes a Long to LongConverter.access$46700.
 */
package app.tango.security;

final class LongMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final LongMapper INSTANCE = new LongMapper();

    public LongMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // A null passes the cast unchanged, while a non-Long throws ClassCastException.
        return LongConverter.access$46700((Long) s);
    }
}
