// Stand-in for Prebid Mobile (not served here): a banner's bid for an Ad Manager request (see
// AdUnit); fetchDemand fetches the bid into the request builder.
package org.prebid.mobile;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String configId, int width, int height) {
        super(configId);
        addSize(new AdSize(width, height));
    }

    public void addAdditionalSize(int width, int height) {
        addSize(new AdSize(width, height));
    }

    public void fetchDemand(Object adObject, OnCompleteListener listener) {
        fetchInto(this, adObject, listener);
    }

    /** Adds a bid's keywords to an Ad Manager request builder as custom targeting. */
    static void fetchInto(AdUnit unit, Object adObject, OnCompleteListener listener) {
        unit.fetch(null, (missing, keywords) -> {
            if (missing != null) {
                listener.onComplete(ResultCode.valueOf(missing));
                return;
            }
            if (adObject instanceof AdManagerAdRequest.Builder) {
                keywords.forEach(((AdManagerAdRequest.Builder) adObject)::addCustomTargeting);
            }
            listener.onComplete(ResultCode.SUCCESS);
        });
    }
}
