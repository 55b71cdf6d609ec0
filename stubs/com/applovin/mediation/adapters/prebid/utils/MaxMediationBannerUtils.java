// Stand-in for AppLovin's Prebid utilities (not served here): hands a Prebid bid's keywords to a
// MAX banner as local extra parameters, where the banner reads its price ("hb_pb").
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxAdView;
import java.util.Map;
import org.prebid.mobile.api.mediation.PrebidMediationDelegate;

public final class MaxMediationBannerUtils implements PrebidMediationDelegate {
    private final MaxAdView adView;

    public MaxMediationBannerUtils(MaxAdView adView) {
        this.adView = adView;
    }

    @Override
    public void handleKeywordsUpdate(Map<String, String> keywords) {
        keywords.forEach((key, value) -> adView.setLocalExtraParameter(key, value));
    }
}
