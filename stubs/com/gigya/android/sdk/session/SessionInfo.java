// Stand-in for Gigya's session (not served here): a token and its secret.
package com.gigya.android.sdk.session;

public class SessionInfo {
    private final String sessionSecret;
    private final String sessionToken;

    public SessionInfo(String sessionSecret, String sessionToken) {
        this.sessionSecret = sessionSecret;
        this.sessionToken = sessionToken;
    }

    public String getSessionSecret() {
        return sessionSecret;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isValid() {
        return sessionToken != null && !sessionToken.isEmpty() && sessionSecret != null && !sessionSecret.isEmpty();
    }
}
