// Stand-in for AppLovin MAX (not served here): the SDK, one per app. Its start is reported on the
// main looper; from the first getInstance on it follows the app's resumed activity, the one an app
// open ad shows over.
package com.applovin.sdk;

import android.content.Context;
import com.applovin.impl.StandIn;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private AppLovinSdk() {}

    public static synchronized AppLovinSdk getInstance(Context context) {
        StandIn.follow(context);
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        // Reports started on the main looper with no check of the SDK key.
        StandIn.mainHandler().post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(configuration)));
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
