// Stand-in for AppLovin's Prebid utilities (not served here): hands a Prebid bid's keywords to a
// MAX interstitial as local extra parameters, where the ad reads its price ("hb_pb").
package com.applovin.mediation.adapters.prebid.utils;

import com.applovin.mediation.ads.MaxInterstitialAd;
import java.util.Map;
import org.prebid.mobile.api.mediation.PrebidMediationDelegate;

public final class MaxMediationInterstitialUtils implements PrebidMediationDelegate {
    private final MaxInterstitialAd interstitialAd;

    public MaxMediationInterstitialUtils(MaxInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void handleKeywordsUpdate(Map<String, String> keywords) {
        keywords.forEach((key, value) -> interstitialAd.setLocalExtraParameter(key, value));
    }
}
