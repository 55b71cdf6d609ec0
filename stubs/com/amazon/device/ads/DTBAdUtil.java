// Stand-in for Amazon Publisher Services (not served here): turns a bid into an Ad Manager request
// builder targeted with the bid's price ("amznbid") and slot ("amznslots").
package com.amazon.device.ads;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public final class DTBAdUtil {
    private DTBAdUtil() {}

    public static AdManagerAdRequest.Builder createAdManagerAdRequestBuilder(DTBAdResponse response) {
        return new AdManagerAdRequest.Builder()
            .addCustomTargeting("amznbid", response.priceText())
            .addCustomTargeting("amznslots", response.slotUUID + "_" + response.width + "x" + response.height);
    }
}
