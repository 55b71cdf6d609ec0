// Stand-in for Google Mobile Ads (not served here): an ad request with its custom targeting and
// network extras, kept in bundles as the library keeps them.
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequest {
    private final Bundle customTargeting;
    private final Map<String, Bundle> networkExtras;

    protected AdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass.getName());
    }

    public static class Builder {
        final Bundle customTargeting = new Bundle();
        final Map<String, Bundle> networkExtras = new HashMap<>();

        /** A key set again replaces its value. */
        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        /** Several values of one key are kept comma-separated. */
        public Builder addCustomTargeting(String key, List<String> values) {
            customTargeting.putString(key, String.join(",", values));
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
