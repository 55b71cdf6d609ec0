// Stand-in for Gigya's error (not served here).
package com.gigya.android.sdk.network;

import com.gigya.android.sdk.api.GigyaApiResponse;

public class GigyaError {
    private final int errorCode;
    private final String localizedMessage;

    public GigyaError(int errorCode, String localizedMessage) {
        this.errorCode = errorCode;
        this.localizedMessage = localizedMessage;
    }

    public static GigyaError cancelledOperation() {
        return new GigyaError(200001, "Operation canceled");
    }

    public static GigyaError fromResponse(GigyaApiResponse response) {
        return new GigyaError(response.getErrorCode(), (String) response.asMap().get("errorMessage"));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getLocalizedMessage() {
        return localizedMessage;
    }
}
