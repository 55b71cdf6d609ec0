/*
 * Registers the RallavelBannerView native view with React Native, backing each instance with a
 * BannerAdView. The size and targeting props are checked and then forwarded to that view, and JS
 * commands either set its ad unit or destroy it. Setting the ad unit is refused until the SDK
 * provider reports that initialization has finished.
 */
package com.rallavel.sdk.rn;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Handles display of banner ads
class RallavelBannerViewManager extends SimpleViewManager<BannerAdView> {

    /**
     * Shared with RallavelSDKProvider so banner and SDK messages appear under one log tag.
     */
    private static final String LOGTAG = "PW_ReactNativeSDK";
    private final ReactApplicationContext reactApplicationContext;

    @NotNull
    @Override
    protected BannerAdView createViewInstance(@NotNull ThemedReactContext reactContext) {
        return new BannerAdView(reactContext);
    }

    // Exposes commands to JS side
    // Handles the “setAdUnitId” and “destroy” commands
    @Override
    public void receiveCommand(@NonNull BannerAdView bannerAdView, String commandId, @Nullable ReadableArray args) {
        // Commands arrive by name with an argument array, and setAdUnitId reads the unit id from
        // index 0. If args is null, setAdUnitId matches neither branch and ends in the log
        // message.
        if ("setAdUnitId".equals(commandId) && args != null) {
            String adUnitId = args.getString(0);
            this.setAdUnitId(bannerAdView, adUnitId);
        } else if ("destroy".equals(commandId)) {
            this.destroy(bannerAdView);
        } else {
            Log.d(LOGTAG, "RallavelBannerView: Unable to parse command: " +
                    commandId + ".");
        }
    }

    public RallavelBannerViewManager(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    // Destroys the banner view
    public void destroy(BannerAdView bannerAdView) {
        bannerAdView.destroy();
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        // Each entry maps a native event name to its JS prop registration name, so onAdLoaded
        // reaches JS as the onAdLoaded prop.
        builder.put("onAdLoaded", MapBuilder.of("registrationName", "onAdLoaded"));
        builder.put("onAdFailedToLoad", MapBuilder.of("registrationName", "onAdFailedToLoad"));
        builder.put("onAdOpened", MapBuilder.of("registrationName", "onAdOpened"));
        builder.put("onAdClosed", MapBuilder.of("registrationName", "onAdClosed"));
        builder.put("onAdClicked", MapBuilder.of("registrationName", "onAdClicked"));
        builder.put("onAdImpressionRecorded", MapBuilder.of("registrationName", "onAdImpressionRecorded"));
        return builder.build();
    }

    @NotNull
    @Override
    public String getName() {
        return "RallavelBannerView";
    }

    public void setAdUnitId(BannerAdView bannerAdView, String adUnitId) {
        // Calls made before initialization finishes are logged and dropped. The unit id is not
        // stored, so JS must send the command again later.
        if (!RallavelSDKProvider.isSDKInitialized()) {
            Log.d(LOGTAG, "RallavelBannerView: SDK is not initialized, the banner cannot be loaded.");
            return;
        }

        bannerAdView.setAdUnitId(adUnitId);
    }

    @ReactProp(name = "size")
    public void setSize(BannerAdView bannerAdView, @Nullable ReadableMap value) {
        // Both keys must be present and non-null, or an error is logged and the size stays as it
        // was; for example, {width: 320} alone is rejected.
        if (value == null || !value.hasKey("width") || !value.hasKey("height")
                || value.isNull("width") || value.isNull("height")) {
            Log.e(LOGTAG, "RallavelBannerView: Size props are invalid.");
            return;
        }

        double width = value.getDouble("width");
        double height = value.getDouble("height");
        bannerAdView.setAdSize(new BannerSize(width, height));
    }

    @ReactProp(name = "targeting")
    public void setTargeting(BannerAdView bannerAdView, @Nullable ReadableMap raw) {
        // When the conversion returns null, the view's existing targeting is left as it was.
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        if (targeting == null) {
            return;
        }

        bannerAdView.setTargeting(targeting);
    }
}
