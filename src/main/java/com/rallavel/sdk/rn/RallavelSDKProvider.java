package com.rallavel.sdk.rn;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.melrelix.playwiresdk.ConsentMode;
import com.melrelix.playwiresdk.EventBus;
import com.melrelix.playwiresdk.RallavelSdkManager;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

// Handles communication between Android native modules and the React Native
// based UI
public class RallavelSDKProvider extends ReactContextBaseJavaModule implements EventSender, ActivityProvider {

    public RallavelSDKProvider(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    private static final String LOGTAG = "PW_ReactNativeSDK";

    /**
     * Set only inside the initialize completion callback; every ad-unit method below is a no-op
     * until then.
     */
    private static boolean _isSDKInitialized = false;
    private final ReactApplicationContext reactContext;
    /**
     * Per module instance, so the managers of a reloaded React context send their events through
     * the module, and find the activity, of that context.
     */
    private Map<String, InterstitialAdUnitManager> interstitialsAdUnitManagers = new HashMap<>();
    private Map<String, RewardedAdUnitManager> rewardedAdUnitManagers = new HashMap<>();
    private Map<String, AppOpenAdUnitManager> appOpenAdUnitManagers = new HashMap<>();
    private Map<String, RewardedInterstitialAdUnitManager> rewardedInterstitialAdUnitManagers = new HashMap<>();

    /**
     * Lazily creates one manager per ad unit id; repeat calls with the same id return the same
     * instance and so share its loaded ad and targeting.
     */
    private RewardedInterstitialAdUnitManager rewardedInterstitialAdUnitManager(String adUnitId) {
        RewardedInterstitialAdUnitManager manager = rewardedInterstitialAdUnitManagers.get(adUnitId);
        if (manager == null) {
            manager = new RewardedInterstitialAdUnitManager(adUnitId, this, this);

            rewardedInterstitialAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    private AppOpenAdUnitManager appOpenAdUnitManager(String adUnitId) {
        AppOpenAdUnitManager manager = appOpenAdUnitManagers.get(adUnitId);
        if (manager == null) {
            manager = new AppOpenAdUnitManager(adUnitId, this, this);

            appOpenAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    private InterstitialAdUnitManager interstitialAdUnitManager(String adUnitId) {
        InterstitialAdUnitManager manager = interstitialsAdUnitManagers.get(adUnitId);
        if (manager == null) {
            manager = new InterstitialAdUnitManager(adUnitId, this, this);

            interstitialsAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    public static boolean isSDKInitialized() {
        return _isSDKInitialized;
    }

    private RewardedAdUnitManager rewardedAdUnitManager(String adUnitId) {
        RewardedAdUnitManager manager = rewardedAdUnitManagers.get(adUnitId);
        if (manager == null) {
            manager = new RewardedAdUnitManager(adUnitId, this, this);

            rewardedAdUnitManagers.put(adUnitId, manager);
        }

        return manager;
    }

    /**
     * Always posts, even when already on the main thread, so the work runs later and never inline
     * with the caller.
     */
    private void runOnMainThread(Function0<Void> work) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                work.invoke();
            }
        });
    }

    // Exposes function to JS side
    // Returns whether rewarded is ready for adUnitId
    @ReactMethod
    public void isRewardedReady(@NotNull String adUnitId, @NonNull Callback completionHandler) {
        // When the SDK is not initialized the callback is never invoked, so JS must not wait on it
        // unconditionally.
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.getIsRewardedReady: " +
                    "SDK is not initialized, the rewarded is not loaded.");
            return;
        }

        RewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);

        // Read on the calling thread; the callback reports this snapshot, not the state at the
        // time the posted work runs.
        boolean isLoaded = manager.isAdLoaded();

        runOnMainThread(() -> {
            completionHandler.invoke(isLoaded);
            return null;
        });
    }

    // Exposes function to JS side
    // Returns whether interstitial is ready for adUnitId
    @ReactMethod
    public void isInterstitialReady(@NotNull String adUnitId, @NonNull Callback completionHandler) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.getIsInterstitialReady: " +
                    "SDK is not initialized, the interstitial is not loaded.");
            return;
        }

        InterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);

        boolean isLoaded = manager.isAdLoaded();
        runOnMainThread(() -> {
            completionHandler.invoke(isLoaded);
            return null;
        });
    }

    // Exposes function to JS side
    // Returns whether app open is ready for adUnitId
    @ReactMethod
    public void isAppOpenAdReady(@NotNull String adUnitId, @NonNull Callback completionHandler) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.getIsAppOpenAdReady: "
                    + "SDK is not initialized, the app open ad is not loaded.");
            return;
        }

        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);

        // Uses canShow rather than a plain load check, so an app open ad already opened, closed or
        // failed to present reports false until reloaded.
        boolean isLoaded = manager.canShow();
        runOnMainThread(() -> {
            completionHandler.invoke(isLoaded);
            return null;
        });
    }

    // Exposes function to JS side
    // Returns whether rewarded interstitial is ready for adUnitId
    @ReactMethod
    public void isRewardedInterstitialReady(@NotNull String adUnitId, @NonNull Callback completionHandler) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.getIsRewardedInterstitialReady: " +
                    "SDK is not initialized, the rewarded interstitial is not loaded.");
            return;
        }
        RewardedInterstitialAdUnitManager manager = rewardedInterstitialAdUnitManager(adUnitId);
        boolean isLoaded = manager.isAdLoaded();

        runOnMainThread(() -> {
            completionHandler.invoke(isLoaded);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets rewarded targeting key value for adUnitId
    @ReactMethod
    public void setRewardedTargeting(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.setRewardedTargeting: " +
                    "SDK is not initialized, the rewarded targeting cannot be set.");
            return;
        }

        RewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        // Converted before posting so the ReadableMap is not read on the main thread; the manager
        // keeps the result for the next load.
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.setTargeting(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets interstitial targeting key value for adUnitId
    @ReactMethod
    public void setInterstitialTargeting(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.setInterstitialTargeting: " +
                    "SDK is not initialized, the interstitial targeting cannot be set.");
            return;
        }

        InterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.setTargeting(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets app open targeting key value for adUnitId
    @ReactMethod
    public void setAppOpenAdTargeting(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.setAppOpenAdTargeting: "
                    + "SDK is not initialized, the app open ad targeting cannot be set.");
            return;
        }

        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.setTargeting(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Gets reloadOnExpiration flag for the app open ad
    @ReactMethod
    public void getAppOpenAdReloadOnExpiration(@NotNull String adUnitId, @NonNull Callback callback) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.getAppOpenAdReloadOnExpiration: SDK is not initialized.");
            return;
        }

        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);
        // Returns the stored flag, which is valid even before any ad has been loaded.
        boolean reloadOnExpiration = manager.getReloadOnExpiration();
        runOnMainThread(() -> {
            callback.invoke(reloadOnExpiration);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets reloadOnExpiration flag for the app open ad
    @ReactMethod
    public void setAppOpenAdReloadOnExpiration(@NotNull String adUnitId, boolean reloadOnExpiration) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.setAppOpenAdReloadOnExpiration: SDK is not initialized.");
            return;
        }

        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);
        // Stored on the manager so ads created by later loads also get it.
        runOnMainThread(() -> {
            manager.setReloadOnExpiration(reloadOnExpiration);
            return null;
        });
    }

    // Exposes function to JS side
    // Gets CMP
    @ReactMethod
    public void getCMP(@NonNull Callback callback) {
        // Runs without an initialization check, unlike the ad-unit methods.
        ConsentMode mode = RallavelSdkManager.INSTANCE.getConsentMode();
        String cmp = "";

        switch (mode) {
            case GoogleUmp:
                cmp = "GoogleUMP";
                break;
            case AlreadyLaunched:
                cmp = "AlreadyLaunched";
                break;
            case None:
                cmp = "None";
                break;
            default:
                // Unlisted modes leave cmp as the empty string.
                break;
        }
        final String stringMode = cmp;
        runOnMainThread(() -> {
            callback.invoke(stringMode);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets CMP
    @ReactMethod
    public void setCMP(@NotNull String cmp) {
        // Any unrecognised string, including different casing, falls back to GoogleUmp.
        ConsentMode mode = ConsentMode.GoogleUmp;
        if (cmp.equals("GoogleUMP")) {
            mode = ConsentMode.GoogleUmp;
        } else if (cmp.equals("AlreadyLaunched")) {
            mode = ConsentMode.AlreadyLaunched;
        } else if (cmp.equals("None")) {
            mode = ConsentMode.None;
        }

        RallavelSdkManager.INSTANCE.setConsentMode(mode);
    }

    // Exposes function to JS side
    // Sets global targeting for all ad types
    @ReactMethod
    public void setGlobalTargeting(ReadableMap raw) {
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        RallavelSdkManager sm = RallavelSdkManager.INSTANCE;
        // Cleared first so the new map replaces, rather than merges with, the previous global
        // targeting.
        sm.getConsentStore().clear();
        sm.getConsentStore().setTargeting(targeting);
    }

    // Exposes function to JS side
    // Gets test state
    @ReactMethod
    public void getTest(@NonNull Callback completionHandler) {
        // Like getCMP, this works before initialization and always invokes the callback.
        boolean isTest = RallavelSdkManager.INSTANCE.isTestMode();
        runOnMainThread(() -> {
            completionHandler.invoke(isTest);
            return null;
        });
    }

    // Exposes function to JS side
    // Sets test state
    @ReactMethod
    public void setTest(boolean isTest) {
        RallavelSdkManager.INSTANCE.setTestMode(isTest);
    }

    // Exposes function to JS side
    // Initializes the SDK with appId
    @ReactMethod
    public void initializeSDK(@NotNull String appId, @NotNull String endpoint, @NonNull Callback callback) {
        // A second call after success returns without invoking the callback, so callers should
        // check isSDKInitialized state themselves.
        if (isSDKInitialized()) {
            return;
        }

        // Initialization needs a foreground Activity; without one the callback is never called and
        // the call must be retried later.
        if (!reactContext.hasCurrentActivity()) {
            Log.d(LOGTAG, "Rallavel.initializeSDK: "
                    + "SDK is not initialized, the activity cannot be found.");
            return;
        }
        Activity activity = currentActivity();
        runOnMainThread(() -> {
            RallavelSdkManager.INSTANCE.initialize(
                    appId,
                    endpoint,
                    activity,
                    () -> {
                        // Set before the event and callback so JS handlers that immediately call
                        // ad methods pass the initialization check.
                        _isSDKInitialized = true;
                        // Signal the JS side that the SDK is initialized
                        sendEvent("PW_OnSDKInitializedEvent", null);
                        callback.invoke();

                        return null;
                    }
            );
            return null;
        });
    }

    // Exposes function to JS side
    // Loads interstitial for adUnitId using passed key values
    @ReactMethod
    public void loadInterstitial(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.loadInterstitial: SDK is not initialized, the interstitial cannot be loaded.");
            return;
        }
        InterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        // loadAd runs on the main thread, presumably because the ad object touches UI; targeting
        // may be null, which the managers treat as a plain load.
        runOnMainThread(() -> {
            manager.loadAd(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Loads app open for adUnitId using passed key values
    @ReactMethod
    public void loadAppOpenAd(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.loadAppOpenAd: SDK is not initialized, the app open ad cannot be loaded.");
            return;
        }
        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.loadAd(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Loads rewarded for adUnitId using passed key values
    @ReactMethod
    public void loadRewarded(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.loadRewarded: SDK is not initialized, the rewarded cannot be loaded.");
            return;
        }

        RewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.loadAd(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Loads rewarded interstitial for adUnitId using passed key values
    @ReactMethod
    public void loadRewardedInterstitial(@NotNull String adUnitId, ReadableMap raw) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.loadRewardedInterstitial: " +
                    "SDK is not initialized, the rewarded interstitial cannot be loaded.");
            return;
        }

        RewardedInterstitialAdUnitManager manager = rewardedInterstitialAdUnitManager(adUnitId);
        final Map<String, String> targeting = TargetingUtils.toMap(raw);
        runOnMainThread(() -> {
            manager.loadAd(targeting);
            return null;
        });
    }

    // Exposes function to JS side
    // Shows interstitial for adUnitId
    @ReactMethod
    public void showInterstitial(@NotNull String adUnitId) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.showInterstitial: SDK is not initialized, the interstitial is not loaded.");
            return;
        }
        InterstitialAdUnitManager manager = interstitialAdUnitManager(adUnitId);
        runOnMainThread(() -> {
            // Showing needs the current Activity, which the manager resolves at call time rather
            // than when the manager was created.
            manager.showAd();
            return null;
        });
    }

    // Exposes function to JS side
    // Shows app open for adUnitId
    @ReactMethod
    public void showAppOpenAd(@NotNull String adUnitId) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.showAppOpenAd: SDK is not initialized, the app open ad is not loaded.");
            return;
        }
        AppOpenAdUnitManager manager = appOpenAdUnitManager(adUnitId);
        runOnMainThread(() -> {
            manager.showAd();
            return null;
        });
    }

    // Exposes function to JS side
    // Shows rewarded for adUnitId
    @ReactMethod
    public void showRewarded(@NotNull String adUnitId) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.showRewarded: SDK is not initialized, the rewarded is not loaded.");
            return;
        }

        RewardedAdUnitManager manager = rewardedAdUnitManager(adUnitId);
        runOnMainThread(() -> {
            manager.showAd();
            return null;
        });
    }

    // Exposes function to JS side
    // Shows rewarded interstitial for adUnitId
    @ReactMethod
    public void showRewardedInterstitial(@NotNull String adUnitId) {
        if (!isSDKInitialized()) {
            Log.d(LOGTAG, "Rallavel.showRewardedInterstitial: SDK is not initialized, the rewarded interstitial is not loaded.");
            return;
        }

        RewardedInterstitialAdUnitManager manager = rewardedInterstitialAdUnitManager(adUnitId);
        runOnMainThread(() -> {
            manager.showAd();
            return null;
        });
    }

    // Exposes function to JS side
    // Starts console logger
    @ReactMethod
    public void startConsoleLogger() {
        // Takes effect for the process because EventBus is a singleton.
        EventBus.INSTANCE.subscribeLogger();
    }

    // Exposes function to JS side
    // Called by the JS event emitter; nothing to do on the native side
    @ReactMethod
    public void addListener(String eventName) {
    }

    // Exposes function to JS side
    // Called by the JS event emitter; nothing to do on the native side
    @ReactMethod
    public void removeListeners(Integer count) {
    }

    // Returns current Activity reference if it exists
    @Override
    public Activity currentActivity() {
        // May return null when no Activity is attached; callers check for it.
        return getCurrentActivity();
    }

    // Emits an event to the JS side
    @Override
    public void sendEvent(String eventName, ReadableMap params) {
        // Events go to every JS listener of eventName; params may be null, as on the
        // initialization event.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @NonNull
    @Override
    public String getName() {
        return "RallavelSDKProvider";
    }
}
