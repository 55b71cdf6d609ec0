// Stand-in for Prebid Mobile (not served here): hands a bid's keywords to the mediation SDK's ad.
package org.prebid.mobile.api.mediation;

import java.util.Map;

public interface PrebidMediationDelegate {
    void handleKeywordsUpdate(Map<String, String> keywords);
}
