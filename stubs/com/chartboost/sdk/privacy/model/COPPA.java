// Stand-in for Chartboost (not served here): whether the app is directed at children (COPPA).
package com.chartboost.sdk.privacy.model;

public final class COPPA extends DataUseConsent {
    public COPPA(boolean isChildDirected) {
        super("coppa", isChildDirected);
    }
}
