/*
 * Builds a loader for one native ad unit and starts the request in its constructor, so creating
 * the object is the load itself. There is no separate start call, and nothing is kept that could
 * later cancel or repeat the request.
 */
package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Loads one native ad as soon as it is created. The paid listener is set on the ad before it is
 * handed to [onNativeAdLoaded]; load failures and ad events reach [listener].
 */
class NativeAdLoader(
    listener: AdListener,
    context: Context,
    adUnitId: String,
    request: AdManagerAdRequest,
    paidEventListener: OnPaidEventListener,
    onNativeAdLoaded: (NativeAd) -> Unit
) {
    /**
     * Runs on construction. The built AdLoader is not stored, so each further ad needs a new
     * NativeAdLoader.
     */
    init {
        AdLoader.Builder(context, adUnitId)
            .forNativeAd { nativeAd ->
                nativeAd.setOnPaidEventListener(paidEventListener)
                onNativeAdLoaded(nativeAd)
            }
            .withAdListener(listener)
            .build()
            .loadAd(request)
    }
}
