// Stand-in for Prebid Mobile (not served here): the targeting sent with every bid request.
package org.prebid.mobile;

public final class TargetingParams {
    /**
     * Nothing reads these back, so no bid request carries them, unlike in Prebid.
     */
    static volatile String storeUrl;
    static volatile Boolean subjectToCoppa;
    static volatile String omidPartnerName;
    static volatile String omidPartnerVersion;

    private TargetingParams() {}

    public static void setStoreUrl(String storeUrl) {
        TargetingParams.storeUrl = storeUrl;
    }

    public static void setSubjectToCOPPA(Boolean subjectToCoppa) {
        TargetingParams.subjectToCoppa = subjectToCoppa;
    }

    public static void setOmidPartnerName(String omidPartnerName) {
        TargetingParams.omidPartnerName = omidPartnerName;
    }

    public static void setOmidPartnerVersion(String omidPartnerVersion) {
        TargetingParams.omidPartnerVersion = omidPartnerVersion;
    }
}
