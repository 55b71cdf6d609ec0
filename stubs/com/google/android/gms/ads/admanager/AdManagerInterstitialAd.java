// Stand-in for Google Mobile Ads (not served here): an Ad Manager interstitial (see FullScreenAd).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.internal.FullScreenAd;

public final class AdManagerInterstitialAd extends FullScreenAd {
    private AdManagerInterstitialAd(String adUnitId, AdManagerAdRequest request) {
        super(adUnitId, request);
    }

    /**
     * Ignores the context, which the library needs to load the ad.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            AdManagerInterstitialAdLoadCallback callback) {
        deliver(new AdManagerInterstitialAd(adUnitId, request), callback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
