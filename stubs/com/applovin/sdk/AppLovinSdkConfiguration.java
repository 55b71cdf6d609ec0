// Stand-in for AppLovin MAX (not served here): the configuration the SDK started with.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    private final String sdkKey;
    private final String mediationProvider;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration configuration) {
        sdkKey = configuration.sdkKey;
        mediationProvider = configuration.mediationProvider;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{sdkKey=" + sdkKey + ", mediationProvider=" + mediationProvider + "}";
    }
}
