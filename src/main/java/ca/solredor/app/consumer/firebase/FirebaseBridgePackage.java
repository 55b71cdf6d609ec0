/*
 * Registers the Firebase bridge with React Native. Each createNativeModules call builds one new
 * FirebaseBridge for the given context, and the package supplies no JavaScript modules and no view
 * managers.
 */
package ca.solredor.app.consumer.firebase;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseBridgePackage implements ReactPackage {

    public FirebaseBridgePackage(){};

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A new mutable list is built per call, holding the single bridge module.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new FirebaseBridge(reactContext));
        return modules;
    }

    /**
     * Has no override annotation and returns an empty list.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
