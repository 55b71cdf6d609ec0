// Stand-in for Prebid Mobile (not served here): told when the SDK has started.
package org.prebid.mobile;

public interface SdkInitializationListener {
    void onInitializationComplete();
}
