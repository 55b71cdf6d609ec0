/*
 * Supplies React Native with one ImpervaBridge bound to the given context and with no view
 * managers. Each createNativeModules call builds a new module in a fresh mutable list, while the
 * view-manager list is the shared immutable empty list.
 */
package ca.solredor.app.consumer.imperva;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers ImpervaBridge with React Native.
 */
public class ImpervaBridgePackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ImpervaBridge(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
