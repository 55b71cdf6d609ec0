/*
 * Static-only helper; String.valueOf turns a null model into the text "null" rather than throwing.
 */
package app.tango.security;

final class ThumbModelHelper {

    private ThumbModelHelper() {
    }

    // The model's text value.
    static Object access$34400(com.distil.protection.model.setVerticalScrollbarThumbDrawable model) {
        return String.valueOf(model);
    }
}
