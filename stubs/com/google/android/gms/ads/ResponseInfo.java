// Stand-in for Google Mobile Ads (not served here): what identifies the response that filled an ad.
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId = UUID.randomUUID().toString();
    private final String adUnitId;

    public ResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        // The SDK's toString gives JSON; this one gives a plain field list with a random response
        // id.
        return "ResponseInfo{responseId=" + responseId + ", adUnitId=" + adUnitId + "}";
    }
}
