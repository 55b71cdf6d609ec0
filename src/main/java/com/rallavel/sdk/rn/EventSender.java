package com.rallavel.sdk.rn;

import com.facebook.react.bridge.ReadableMap;

// Emits events to the JS side
interface EventSender {
    /**
     * params may be null for events that carry no payload.
     */
    void sendEvent(String eventName, ReadableMap params);
}
