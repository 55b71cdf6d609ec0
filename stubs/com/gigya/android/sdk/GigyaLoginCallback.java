// Stand-in for Gigya's login callback (not served here): the interruptions a login may end in. Those a
// caller does not handle end in onError.
package com.gigya.android.sdk;

import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.interruption.link.ILinkAccountsResolver;
import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
    public void onPendingVerification(GigyaApiResponse response, String regToken) {
        onError(GigyaError.fromResponse(response));
    }

    public void onConflictingAccounts(GigyaApiResponse response, ILinkAccountsResolver resolver) {
        onError(GigyaError.fromResponse(response));
    }

    public void onOperationCanceled() {
        onError(GigyaError.cancelledOperation());
    }

    public void onIntermediateLoad() {
    }
}
