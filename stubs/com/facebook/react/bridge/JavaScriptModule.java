// Stand-in for React Native's marker of JS-side modules (not served here): native code calls them
// through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
