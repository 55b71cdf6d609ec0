// Stand-in for Amazon Publisher Services (not served here): a bid request. It needs a registered
// app and sizes with a slot, and is answered on the main looper with a bid for its largest size:
// its CPM is the size's (320x50 bids 0.25; an interstitial bids for the screen).
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

public final class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes.clone();
    }

    /**
     * Unlike the APS SDK, which asks Amazon's ad servers for a bid over the network, this stub
     * works the bid out locally from the sizes alone.
     */
    public void loadAd(DTBAdCallback callback) {
        AdRegistration registration = AdRegistration.registered();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration == null) {
                callback.onFailure(new AdError("No app key is registered"));
                return;
            }
            DTBAdResponse best = null;
            for (DTBAdSize size : sizes) {
                if (size.slotUUID == null || size.slotUUID.isEmpty()) continue;
                int width = size.width, height = size.height;
                if (size instanceof DTBAdSize.DTBInterstitialAdSize) {
                    DisplayMetrics metrics = registration.context.getResources().getDisplayMetrics();
                    width = Math.round(metrics.widthPixels / metrics.density);
                    height = Math.round(metrics.heightPixels / metrics.density);
                }
                if (best == null || width * height > best.width * best.height) {
                    best = new DTBAdResponse(size.slotUUID, width, height,
                        Math.round(width * height / 640.0) / 100.0, networkInfo.network);
                }
            }
            if (best == null) callback.onFailure(new AdError("No size with a slot is set"));
            else callback.onSuccess(best);
        });
    }
}
