// Stand-in for AppLovin MAX (not served here): what its ads share. Callbacks go through the main
// looper; a placeholder ad is a solid view labelled with its unit id; an impression's revenue is a
// thousandth of a CPM, the Prebid bid ("hb_pb") the ad was given, or else one from the ad's size.
package com.applovin.impl;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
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
import java.lang.ref.WeakReference;
import java.util.Map;

public final class StandIn {
    public static final int BANNER = 0xFFFFE0B2, BANNER_TEXT = 0xFFE65100;
    private static final int FULL_SCREEN = 0xFF3E2723;
    private static Application application;
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private StandIn() {}

    public static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** Follows the app's resumed activity from now on, starting with context if it is one. */
    public static synchronized void follow(Context context) {
        if (context instanceof Activity) resumed = new WeakReference<>((Activity) context);
        if (application != null) return;
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                resumed = new WeakReference<>(activity);
            }

            @Override public void onActivityDestroyed(Activity activity) {
                if (resumed.get() == activity) resumed = new WeakReference<>(null);
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        });
    }

    public static synchronized Activity resumedActivity() {
        return resumed.get();
    }

    /** The app's context: the SDK's, or the running app's before the SDK has one. */
    public static synchronized Context context() {
        return application != null ? application : ActivityThread.currentApplication();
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

    /** The screen in dp: {width, height}. */
    public static int[] screenDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {
            Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density)
        };
    }

    /** The revenue of an impression: a thousandth of the CPM (the bid, else 320x50 gives 0.25). */
    public static double revenue(Map<String, Object> localExtras, int widthDp, int heightDp) {
        double cpm = 0;
        Object bid = localExtras.get("hb_pb");
        if (bid != null) {
            try {
                cpm = Double.parseDouble(bid.toString());
            } catch (NumberFormatException ignored) {
                // not a price
            }
        }
        if (cpm <= 0) cpm = Math.round(widthDp * heightDp / 640.0) / 100.0;
        return cpm / 1000;
    }

    /** A full-screen placeholder over the activity, labelled with the unit id, with a close button. */
    public static Dialog fullScreen(Activity activity, String adUnitId) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(FULL_SCREEN);
        layout.addView(label(activity, adUnitId, FULL_SCREEN, Color.WHITE),
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close);
        dialog.setContentView(layout);
        return dialog;
    }
}
