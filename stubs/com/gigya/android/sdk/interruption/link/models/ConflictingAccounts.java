// Stand-in for Gigya's conflicting accounts (not served here): the login ID that already has an account
// and the providers that account signs in with.
package com.gigya.android.sdk.interruption.link.models;

import java.util.List;

public class ConflictingAccounts {
    private final String loginID;
    private final List<String> loginProviders;

    public ConflictingAccounts(String loginID, List<String> loginProviders) {
        this.loginID = loginID;
        this.loginProviders = loginProviders;
    }

    public String getLoginID() {
        return loginID;
    }

    public List<String> getLoginProviders() {
        return loginProviders;
    }
}
