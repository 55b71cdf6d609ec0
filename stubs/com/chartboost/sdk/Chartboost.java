// Stand-in for Chartboost (not served here): keeps the app's data use consents, one per privacy
// standard.
package com.chartboost.sdk;

import android.content.Context;
import com.chartboost.sdk.privacy.model.DataUseConsent;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Chartboost {
    private static final Map<String, DataUseConsent> consents = new ConcurrentHashMap<>();

    private Chartboost() {}

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        // The context is ignored; the consent only sits in the map.
        consents.put(consent.getPrivacyStandard(), consent);
    }
}
