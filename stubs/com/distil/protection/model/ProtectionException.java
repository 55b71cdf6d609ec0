// Stand-in for the bot-protection SDK's failure (com.distil.protection is not served here): a
// checked exception with the token and protection state it happened under.
package com.distil.protection.model;

public class ProtectionException extends Exception {
    public final String getToken;
    public final String Protection;

    public ProtectionException(String message, String getToken, String Protection) {
        super(message);
        this.getToken = getToken;
        this.Protection = Protection;
    }

    protected ProtectionException(Throwable cause, String getToken, String Protection) {
        super(cause);
        this.getToken = getToken;
        this.Protection = Protection;
    }
}
