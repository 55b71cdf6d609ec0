// Stand-in for the bot-protection SDK's internal failure (com.distil.protection is not served here).
package com.distil.protection.model;

public class InternalFailureException extends ProtectionException {
    public InternalFailureException(Throwable cause, String getToken, String Protection) {
        super(cause, getToken, Protection);
    }
}
