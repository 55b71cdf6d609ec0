// Stand-in for React Native's JS module of view (direct) events (not served here): a view sends
// reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), eventName, params).
package com.facebook.react.uimanager.events;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter extends JavaScriptModule {
    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
