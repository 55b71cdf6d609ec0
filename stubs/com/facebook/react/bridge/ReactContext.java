// Stand-in for React Native's context (not served here): the running instance, the resumed activity,
// and the JS-side modules, whose calls go to the JS side through the CatalystInstance.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;

public class ReactContext extends ContextWrapper {
    private CatalystInstance catalystInstance;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    /** A JS-side module: each call is handed to the JS side under the interface's simple name. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        CatalystInstance instance = getCatalystInstance();
        if (instance == null) throw new IllegalStateException("No React instance for " + jsInterface.getSimpleName());
        // A new proxy is made on every call here, while React Native caches one for each
        // interface.
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    instance.callFunction(jsInterface.getSimpleName(), method.getName(), args == null ? new Object[0] : args);
                    return null;
                }));
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public @Nullable Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void onHostResume(@Nullable Activity activity) {
        // Only the activity is kept here, while React Native also notifies its lifecycle
        // listeners, which this stub gives no way to register.
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = new WeakReference<>(null);
    }
}
