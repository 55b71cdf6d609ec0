/*
 * React Native calls this package for native modules and view managers. Each call builds new
 * instances bound to the given context: one provider module and one banner view manager.
 */
package com.rallavel.sdk.rn;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's autolinked package: gives React Native the RallavelSDKProvider module and the
 * RallavelBannerView component.
 */
public class RallavelSDKPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // The list is new on each call, so React instances built from this package share no module
        // objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RallavelSDKProvider(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new RallavelBannerViewManager(reactContext));
        return managers;
    }
}
