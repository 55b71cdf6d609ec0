// Stand-in for Google Play services' advertising-id client (not served here): this device's
// advertising id is a random id made once per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    private AdvertisingIdClient() {
    }

    /**
     * Works on any thread and never throws, unlike Play services, which refuses a call on the main
     * thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(DEVICE_ID);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
