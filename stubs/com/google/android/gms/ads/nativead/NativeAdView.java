// Stand-in for Google Mobile Ads (not served here): the view that shows a native ad through the
// asset views its layout registers. A view with no children shows the placeholder itself: a solid
// view labelled with the ad's unit id.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.internal.StandIn;

public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View iconView;
    private View callToActionView;
    private View advertiserView;
    private View starRatingView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    // Inflated from a layout.
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    /**
     * Asset views are only kept: nothing fills them or makes them clickable, unlike the SDK, which
     * turns clicks on them into ad clicks.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (nativeAd == null) return;
        if (getChildCount() == 0) {
            addView(StandIn.label(getContext(), nativeAd.getHeadline(), StandIn.NATIVE, StandIn.NATIVE_TEXT),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        nativeAd.recordImpression(this);
    }

    public void destroy() {
        removeAllViews();
    }
}
