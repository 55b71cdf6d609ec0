// Stand-in for AppLovin MAX (not served here): an app open ad (see MaxFullscreenAd), shown over the
// app's resumed activity.
package com.applovin.mediation.ads;

import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAdListener;

public final class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }

    public void showAd() {
        display(StandIn.resumedActivity());
    }
}
