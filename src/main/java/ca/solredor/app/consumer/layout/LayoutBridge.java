/*
 * Reads MainApplication.displayCutout, a static field shared with the activity, each time JS calls
 * getDisplayCutout, so the answer reflects the value stored at that moment. The insets are
 * converted from pixels before being sent back.
 */
package ca.solredor.app.consumer.layout;

import android.view.DisplayCutout;

import androidx.annotation.NonNull;

import ca.solredor.app.consumer.MainApplication;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

/**
 * Exposes the display cutout that MainActivity stores when its window is attached.
 */
public class LayoutBridge extends ReactContextBaseJavaModule {

    public LayoutBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "LayoutBridge";
    }

    /**
     * Calls back with the cutout's safe insets {top, bottom, left, right} in density-independent
     * pixels, as JS lays out, or with null when the screen has no cutout.
     */
    @ReactMethod
    public void getDisplayCutout(final Callback callback) {
        DisplayCutout cutout = MainApplication.displayCutout;
        if (cutout == null) {
            callback.invoke((Object) null);
            return;
        }
        // Density is pixels per dp, so a 96 px top inset at density 3.0 becomes 32.0.
        float density = getReactApplicationContext().getResources().getDisplayMetrics().density;
        WritableMap insets = Arguments.createMap();
        // Integer pixels divided by a float keep their fraction: 100 px at density 3.0 gives about
        // 33.33, not 33.
        insets.putDouble("top", cutout.getSafeInsetTop() / density);
        insets.putDouble("bottom", cutout.getSafeInsetBottom() / density);
        insets.putDouble("left", cutout.getSafeInsetLeft() / density);
        insets.putDouble("right", cutout.getSafeInsetRight() / density);
        // React Native callbacks may be invoked only once, and each path through this method
        // invokes it exactly once.
        callback.invoke(insets);
    }
}
