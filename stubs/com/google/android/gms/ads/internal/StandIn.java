// Stand-in for Google Mobile Ads (not served here): what its ads share. Callbacks go through the
// main looper; a placeholder ad is a solid view labelled with its unit id; an impression's paid
// value comes from the request's price targeting, or from the ad's size when it names no price.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;

public final class StandIn {
    public static final String DOMAIN = "com.google.android.gms.ads";
    /** A banner or native impression counts once the ad has been on screen for a second. */
    public static final long IMPRESSION_DELAY_MS = 1000;
    public static final int BANNER = 0xFFBBDEFB, BANNER_TEXT = 0xFF0D47A1;
    public static final int NATIVE = 0xFFC8E6C9, NATIVE_TEXT = 0xFF1B5E20;
    private static final int FULL_SCREEN = 0xFF263238;
    // The targeting keys that name a price: the SDK's floor and the bidders' bids.
    private static final String[] PRICE_KEYS = {"price_floor", "hb_pb", "amznbid"};

    private StandIn() {}

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** The error of a request without a unit id, or null. */
    public static LoadAdError checkUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return new LoadAdError(1, "Invalid request: the ad unit id is empty", DOMAIN);
        }
        return null;
    }

    public static TextView label(Context context, String text, int background, int textColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setTextColor(textColor);
        return view;
    }

    public static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The impression's value: a thousandth of the CPM (micros = CPM x 1000). The CPM is the highest
     * price the request's targeting names, else one from the ad's size: 320x50 gives 0.25.
     */
    public static AdValue paidValue(AdRequest request, int widthDp, int heightDp) {
        // The SDK reports what the impression earned, while here the value is computed, e.g. hb_pb
        // "0.50,1.20" gives CPM 1.2 and so 1200 micros.
        double cpm = 0;
        Bundle targeting = request == null ? null : request.getCustomTargeting();
        for (String key : PRICE_KEYS) {
            String value = targeting == null ? null : targeting.getString(key);
            if (value == null) continue;
            for (String price : value.split(",")) {
                try {
                    cpm = Math.max(cpm, Double.parseDouble(price.trim()));
                } catch (NumberFormatException ignored) {
                    // not a price
                }
            }
        }
        if (cpm <= 0) cpm = Math.round(widthDp * heightDp / 640.0) / 100.0;
        return new AdValue(Math.round(cpm * 1000), "USD");
    }

    /** The screen in dp: {width, height}. */
    public static int[] screenDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {
            Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density)
        };
    }

    /** A full-screen placeholder over the activity, labelled with the unit id, with a close button. */
    public static Dialog fullScreen(Activity activity, String adUnitId) {
        return fullScreen(activity, adUnitId, FULL_SCREEN);
    }

    /** The same in the given background colour, for the other ad stand-ins. */
    public static Dialog fullScreen(Activity activity, String adUnitId, int background) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(background);
        layout.addView(label(activity, adUnitId, background, Color.WHITE),
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        return dialog;
    }
}
