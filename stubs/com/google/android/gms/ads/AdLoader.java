// Stand-in for Google Mobile Ads (not served here): a loader of native ads and banners. A loader
// that takes native ads fills with a native placeholder; one that takes only banners fills a
// banner view of the given sizes. A request without a unit id fails through the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.internal.StandIn;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        Builder b = builder;
        // A loader set up for both native ads and banners always serves the native ad in this
        // stub, while the library may serve either format.
        if (b.nativeListener != null) {
            StandIn.mainHandler().post(() -> {
                LoadAdError error = StandIn.checkUnitId(b.adUnitId);
                if (error != null) {
                    if (b.adListener != null) b.adListener.onAdFailedToLoad(error);
                } else {
                    b.nativeListener.onNativeAdLoaded(new NativeAd(b.context, b.adUnitId, request, b.adListener));
                }
            });
        } else if (b.viewListener != null) {
            AdManagerAdView view = new AdManagerAdView(b.context);
            view.setAdUnitId(b.adUnitId);
            view.setAdListener(b.adListener);
            view.setAdSizes(b.adSizes);
            ((BaseAdView) view).load(request, () -> b.viewListener.onAdManagerAdViewLoaded(view));
        }
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener viewListener;
        private AdSize[] adSizes = new AdSize[0];
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... adSizes) {
            viewListener = listener;
            this.adSizes = adSizes;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * This stub ignores the options, while the library applies them to the native ads it
         * loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
