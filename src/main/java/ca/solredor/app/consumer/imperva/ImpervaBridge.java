/*
 * A bare module that only hands its React context to the base class; beyond registration, nothing
 * in it runs.
 */
package ca.solredor.app.consumer.imperva;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * React Native module of the bot protection, registered under its name. It has no methods.
 */
public class ImpervaBridge extends ReactContextBaseJavaModule {

    public ImpervaBridge(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // JS looks the module up by this exact string.
        return "ImpervaBridge";
    }
}
