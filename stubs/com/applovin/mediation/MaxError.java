// Stand-in for AppLovin MAX (not served here): why an ad failed to load or show.
package com.applovin.mediation;

/**
 * MAX's MaxError is an interface, not a class.
 */
public final class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MaxError{code=" + code + ", message=" + message + "}";
    }
}
