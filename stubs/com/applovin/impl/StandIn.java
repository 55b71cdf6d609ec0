// Stand-in for AppLovin MAX (not served here): what its ads share. Callbacks go through the main
// looper; a placeholder ad is a solid view labelled with its unit id (drawn with the Google Mobile
// Ads stand-in's helpers, in its own colours); an impression's revenue is a
// thousandth of a CPM, the Prebid bid ("hb_pb") the ad was given, or else one from the ad's size.
package com.applovin.impl;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.Map;

public final class StandIn {
    public static final int BANNER = 0xFFFFE0B2, BANNER_TEXT = 0xFFE65100;
    public static final int FULL_SCREEN = 0xFF3E2723;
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
        // Real MAX reports the revenue the network paid, while this stub derives it. For example,
        // with no usable bid an MREC of 300x250 dp gives round(75000 / 640) = 117, so a CPM of
        // 1.17 and 0.00117 per impression.
        if (cpm <= 0) cpm = Math.round(widthDp * heightDp / 640.0) / 100.0;
        return cpm / 1000;
    }
}
