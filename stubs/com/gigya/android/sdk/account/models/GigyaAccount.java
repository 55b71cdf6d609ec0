// Stand-in for Gigya's account model (not served here): filled from the account JSON of a login; an
// app's subclass adds the fields it asks for (data).
package com.gigya.android.sdk.account.models;

import com.gigya.android.sdk.session.SessionInfo;

import java.util.Map;

public class GigyaAccount {
    private int errorCode;
    private int statusCode;
    private String UID;
    private String loginProvider;
    private String socialProviders;
    private boolean isVerified;
    private Map<String, Object> profile;
    private SessionInfo sessionInfo;

    public int getErrorCode() {
        return errorCode;
    }
}
