// Stand-in for Prebid Mobile (not served here): the outcome of a bid request for an ad server.
package org.prebid.mobile;

public enum ResultCode {
    SUCCESS,
    INVALID_ACCOUNT_ID,
    INVALID_CONFIG_ID,
    INVALID_HOST_URL
}
