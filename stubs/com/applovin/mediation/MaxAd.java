// Stand-in for AppLovin MAX (not served here): a loaded ad, its size and its revenue in USD.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * MAX's MaxAd is an interface; here it is a constructible class.
 */
public final class MaxAd {
    private final String adUnitId;
    private final AppLovinSdkUtils.Size size;
    private final double revenue;

    public MaxAd(String adUnitId, AppLovinSdkUtils.Size size, double revenue) {
        this.adUnitId = adUnitId;
        this.size = size;
        this.revenue = revenue;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }

    public double getRevenue() {
        return revenue;
    }

    @Override
    public String toString() {
        return "MaxAd{adUnitId=" + adUnitId + ", size=" + size + ", revenue=" + revenue + "}";
    }
}
