// Stand-in for Prebid Mobile (not served here): an interstitial's bid for an Ad Manager request
// (see AdUnit and BannerAdUnit); fetchDemand fetches the bid into the request builder.
package org.prebid.mobile;

public final class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String configId) {
        super(configId);
    }

    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        BannerAdUnit.fetchInto(this, adObject, listener);
    }
}
