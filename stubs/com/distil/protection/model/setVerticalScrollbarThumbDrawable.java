// Stand-in for the bot-protection SDK's thumb model (com.distil.protection is not served here):
// a value read by the app's thumb mapper.
package com.distil.protection.model;

public final class setVerticalScrollbarThumbDrawable {
    private final String value;

    public setVerticalScrollbarThumbDrawable(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
