// Stand-in for Prebid Mobile (not served here): told the outcome of a bid request.
package org.prebid.mobile;

public interface OnCompleteListener {
    void onComplete(ResultCode resultCode);
}
