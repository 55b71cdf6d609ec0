// Stand-in for the bot-protection SDK's network failure (com.distil.protection is not served here).
package com.distil.protection.model;

public class NetworkFailureException extends ProtectionException {
    public NetworkFailureException(String message, String getToken, String Protection) {
        super(message, getToken, Protection);
    }
}
