// Stand-in for AppLovin MAX (not served here): a banner view of one format. loadAd with a unit id
// fills it with a placeholder of the format's size and reports loaded, then the revenue; one
// without a unit id fails. It refreshes only through loadAd.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.widget.FrameLayout;
import com.applovin.impl.StandIn;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;
import java.util.HashMap;
import java.util.Map;

public final class MaxAdView extends FrameLayout {
    private final Handler main = StandIn.mainHandler();
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format) {
        super(StandIn.context());
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Kept but never read here, whereas MAX applies extra parameters such as its adaptive banner
     * settings.
     */
    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** Auto refresh never runs here: the banner loads only through loadAd. */
    public void stopAutoRefresh() {}

    public void loadAd() {
        main.post(() -> {
            if (destroyed || listener == null) return;
            if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "The ad unit id is empty"));
                return;
            }
            AppLovinSdkUtils.Size size = format.getSize();
            removeAllViews();
            addView(com.google.android.gms.ads.internal.StandIn.label(getContext(), adUnitId, StandIn.BANNER, StandIn.BANNER_TEXT),
                new LayoutParams(com.google.android.gms.ads.internal.StandIn.px(getContext(), size.getWidth()), com.google.android.gms.ads.internal.StandIn.px(getContext(), size.getHeight())));
            MaxAd ad = new MaxAd(adUnitId, size,
                StandIn.revenue(localExtraParameters, size.getWidth(), size.getHeight()));
            listener.onAdLoaded(ad);
            main.post(() -> {
                if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            });
        });
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
