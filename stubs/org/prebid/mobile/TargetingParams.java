// Stand-in for Prebid Mobile (not served here): the targeting sent with every bid request, under
// the shortened names the code calls: s the store URL, t COPPA, q and r the Open Measurement
// partner's name and version.
package org.prebid.mobile;

public final class TargetingParams {
    static volatile String storeUrl;
    static volatile Boolean subjectToCoppa;
    static volatile String omidPartnerName;
    static volatile String omidPartnerVersion;

    private TargetingParams() {}

    public static void s(String storeUrl) {
        TargetingParams.storeUrl = storeUrl;
    }

    public static void t(Boolean subjectToCoppa) {
        TargetingParams.subjectToCoppa = subjectToCoppa;
    }

    public static void q(String omidPartnerName) {
        TargetingParams.omidPartnerName = omidPartnerName;
    }

    public static void r(String omidPartnerVersion) {
        TargetingParams.omidPartnerVersion = omidPartnerVersion;
    }
}
