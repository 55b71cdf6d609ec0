// Stand-in for React Native's activity delegate (not served here): starts the React application
// (AppRegistry.runApplication on the JS side) in a root view and passes the activity's life cycle
// on to the instance manager.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class ReactActivityDelegate {
    private final Activity activity;
    private final @Nullable String mainComponentName;

    public ReactActivityDelegate(ReactActivity activity, @Nullable String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    public @Nullable String getMainComponentName() {
        return mainComponentName;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mainComponentName != null) loadApp(mainComponentName);
    }

    protected void loadApp(String appKey) {
        FrameLayout rootView = new FrameLayout(activity);
        // React Native starts the app in a ReactRootView that gets its own root tag; here a plain
        // FrameLayout with a fixed id of 1 serves as the tag.
        rootView.setId(1);
        activity.setContentView(rootView);
        ReactInstanceManager manager = getReactInstanceManager();
        manager.createReactContextInBackground();
        WritableMap params = Arguments.createMap();
        params.putInt("rootTag", rootView.getId());
        manager.getCurrentReactContext().getCatalystInstance()
                .callFunction("AppRegistry", "runApplication", new Object[] {appKey, params});
    }

    public void onResume() {
        getReactInstanceManager().onHostResume(activity);
    }

    public void onDestroy() {
        getReactInstanceManager().onHostDestroy(activity);
    }
}
