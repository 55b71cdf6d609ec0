// Stand-in for AppLovin MAX (not served here): a rewarded ad (see MaxFullscreenAd), one per unit id.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxRewardedAdListener;
import java.util.HashMap;
import java.util.Map;

public final class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        listen(listener);
    }

    public void showAd(Activity activity) {
        display(activity);
    }

    /** The next getInstance for the unit makes a new ad. */
    @Override
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            instances.remove(adUnitId, this);
        }
        super.destroy();
    }
}
