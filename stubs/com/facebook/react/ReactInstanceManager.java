// Stand-in for React Native's instance manager (not served here): creates the React context, whose
// module registry is built from the host's packages, and hands it the resumed activity.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {
    private final ReactNativeHost host;
    private ReactApplicationContext context;

    ReactInstanceManager(ReactNativeHost host) {
        this.host = host;
    }

    /** Creates the context and its modules at once (the stand-in has no JS bundle to load). */
    public void createReactContextInBackground() {
        // A repeated call does nothing here, while React Native fails an assertion when this is
        // not the first call.
        if (context == null) {
            ReactApplicationContext created = new ReactApplicationContext(host.getApplication());
            created.initializeWithInstance(new CatalystInstance(created, host.getPackages()));
            context = created;
        }
    }

    public ReactContext getCurrentReactContext() {
        return context;
    }

    /**
     * Any thread may call this here, while React Native asserts that it runs on the UI thread.
     */
    public void onHostResume(Activity activity) {
        if (context != null) context.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (context != null && context.getCurrentActivity() == activity) context.onHostDestroy();
    }
}
