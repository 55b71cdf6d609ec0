// Stand-in for Google Mobile Ads (not served here): a banner view. A load with a unit id and a size
// fills it with a placeholder of the first size (an inline adaptive size takes a medium
// rectangle's proportions within its height) and reports loaded; a second later the impression
// and its paid value follow. A load without either fails through the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;
import com.google.android.gms.ads.internal.StandIn;

public class BaseAdView extends FrameLayout {
    private final Handler main = StandIn.mainHandler();
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private AdSize servedSize;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public BaseAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    protected void setSizes(AdSize... sizes) {
        adSizes = sizes.clone();
    }

    /** The size served, or before any the first size asked for. */
    public AdSize getAdSize() {
        return servedSize != null ? servedSize : adSizes.length > 0 ? adSizes[0] : null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        load(request, () -> {
            if (adListener != null) adListener.onAdLoaded();
        });
    }

    /** Loads as loadAd does; onServed tells of the fill. */
    void load(AdRequest request, Runnable onServed) {
        main.post(() -> {
            if (destroyed) return;
            // The library's loadAd throws IllegalStateException when the ad size or unit id is
            // unset, rather than calling onAdFailedToLoad as this stub does.
            LoadAdError error = StandIn.checkUnitId(adUnitId);
            if (error == null && adSizes.length == 0) {
                error = new LoadAdError(1, "Invalid request: no ad size is set", StandIn.DOMAIN);
            }
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            AdSize size = adSizes[0].served();
            removeAllViews();
            addView(StandIn.label(getContext(), adUnitId, StandIn.BANNER, StandIn.BANNER_TEXT),
                new LayoutParams(StandIn.px(getContext(), size.getWidth()), StandIn.px(getContext(), size.getHeight())));
            servedSize = size;
            responseInfo = new ResponseInfo(adUnitId);
            onServed.run();
            main.postDelayed(() -> {
                if (adListener != null) adListener.onAdImpression();
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(StandIn.paidValue(request, size.getWidth(), size.getHeight()));
                }
            }, StandIn.IMPRESSION_DELAY_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        main.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
