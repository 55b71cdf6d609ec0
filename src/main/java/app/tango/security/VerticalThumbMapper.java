/*
 * Stateless mapper that passes a setVerticalScrollbarThumbDrawable model to
 * ThumbModelHelper.access$34400.
 */
package app.tango.security;

final class VerticalThumbMapper implements com.distil.protection.functional.setVerticalScrollbarTrackDrawable {

    public static final VerticalThumbMapper INSTANCE = new VerticalThumbMapper();

    public VerticalThumbMapper() {
    }

    @Override
    public Object BuildConfig(final Object s) {
        // Any argument of another type fails this cast with ClassCastException.
        return ThumbModelHelper.access$34400((com.distil.protection.model.setVerticalScrollbarThumbDrawable) s);
    }
}
