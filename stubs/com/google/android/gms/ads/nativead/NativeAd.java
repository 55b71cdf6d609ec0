// Stand-in for Google Mobile Ads (not served here): a native placeholder ad. Its headline is the
// unit id, its icon and main image solid colour, its button says "Open"; it has no advertiser and
// no rating. Once a NativeAdView shows it for a second, the AdListener hears of the impression and
// the paid listener of its value.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.internal.StandIn;

public final class NativeAd {
    private final Handler main = StandIn.mainHandler();
    private final Context context;
    private final String adUnitId;
    private final AdRequest request;
    private final AdListener adListener;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;
    private boolean impressed;

    public NativeAd(Context context, String adUnitId, AdRequest request, AdListener adListener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.request = request;
        this.adListener = adListener;
        responseInfo = new ResponseInfo(adUnitId);
    }

    public String getHeadline() {
        return adUnitId;
    }

    public Image getIcon() {
        return new Image(new ColorDrawable(StandIn.NATIVE_TEXT));
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent(new ColorDrawable(StandIn.NATIVE));
    }

    public Double getStarRating() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** Counted once; the value is from the view's size (the screen's width at 300x250's proportions before layout). */
    void recordImpression(NativeAdView view) {
        if (impressed) return;
        impressed = true;
        // Counted after the fixed delay whether or not the view is visible, unlike the SDK, which
        // counts a native impression by the view's visibility; before layout on a 360dp-wide
        // screen the size is 360x300, giving CPM 1.69.
        main.postDelayed(() -> {
            int width = Math.round(view.getWidth() / context.getResources().getDisplayMetrics().density);
            int height = Math.round(view.getHeight() / context.getResources().getDisplayMetrics().density);
            if (width == 0 || height == 0) {
                width = StandIn.screenDp(context)[0];
                height = width * 250 / 300;
            }
            if (adListener != null) adListener.onAdImpression();
            if (onPaidEventListener != null) onPaidEventListener.onPaidEvent(StandIn.paidValue(request, width, height));
        }, StandIn.IMPRESSION_DELAY_MS);
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static final class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
