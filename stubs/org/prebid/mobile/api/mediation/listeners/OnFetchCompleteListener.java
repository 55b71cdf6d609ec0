// Stand-in for Prebid Mobile (not served here): told the outcome of a mediation bid request.
package org.prebid.mobile.api.mediation.listeners;

import org.prebid.mobile.api.data.FetchDemandResult;

public interface OnFetchCompleteListener {
    void onComplete(FetchDemandResult result);
}
