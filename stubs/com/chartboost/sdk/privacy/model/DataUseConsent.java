// Stand-in for Chartboost (not served here): a consent under one privacy standard.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final String privacyStandard;
    private final Object consent;

    protected DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }

    public String getPrivacyStandard() {
        return privacyStandard;
    }

    @Override
    public String toString() {
        return privacyStandard + "=" + consent;
    }
}
