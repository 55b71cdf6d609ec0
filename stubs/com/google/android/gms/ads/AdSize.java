// Stand-in for Google Mobile Ads (not served here): a banner size in dp, with the adaptive sizes
// worked out from the width (and the screen, for the height an inline banner may take).
package com.google.android.gms.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class AdSize {
    private final int width;
    private final int height;
    // An inline adaptive size: height is the most the ad may take.
    private final boolean inline;

    public AdSize(int width, int height) {
        this(width, height, false);
    }

    private AdSize(int width, int height, boolean inline) {
        this.width = width;
        this.height = height;
        this.inline = inline;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The size an ad fills: this one, or within an inline size a medium rectangle's proportions. */
    AdSize served() {
        return inline ? new AdSize(width, Math.min(height, Math.round(width * 250f / 300))) : this;
    }

    /** A banner's proportions (320x50) at the given width, between 50 and 90 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 50f / 320))));
    }

    public static AdSize getPortraitInlineAdaptiveBannerAdSize(Context context, int width) {
        return inlineSize(context, width, Configuration.ORIENTATION_PORTRAIT);
    }

    public static AdSize getLandscapeInlineAdaptiveBannerAdSize(Context context, int width) {
        return inlineSize(context, width, Configuration.ORIENTATION_LANDSCAPE);
    }

    public static AdSize getCurrentOrientationInlineAdaptiveBannerAdSize(Context context, int width) {
        return inlineSize(context, width, context.getResources().getConfiguration().orientation);
    }

    /** Up to the screen's height in that orientation: its longer side in portrait, else its shorter. */
    private static AdSize inlineSize(Context context, int width, int orientation) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int longer = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shorter = Math.min(metrics.widthPixels, metrics.heightPixels);
        int pixels = orientation == Configuration.ORIENTATION_PORTRAIT ? longer : shorter;
        return new AdSize(width, Math.round(pixels / metrics.density), true);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
