// Stand-in for Prebid Mobile (not served here): the outcome of a bid request for a mediation SDK.
package org.prebid.mobile.api.data;

public enum FetchDemandResult {
    SUCCESS,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_HOST_URL
}
