// Stand-in for React Native's view manager (not served here): creates the views of one JS component;
// props arrive through its @ReactProp setters and commands through receiveCommand.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        // Only the id is set here, while React Native's createView also applies the initial props
        // and calls addEventEmitters.
        view.setId(reactTag);
        return view;
    }

    public void receiveCommand(T root, String commandId, @Nullable ReadableArray args) {
    }

    /** Direct event name to {registrationName: the JS prop that receives it}. */
    public @Nullable Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
