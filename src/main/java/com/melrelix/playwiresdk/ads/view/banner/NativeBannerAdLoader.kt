/*
 * Requests a banner slot that can be filled either by a native ad or by an Ad Manager banner,
 * using one AdLoader built from the ad unit's sizes. Whichever format is served runs its own
 * handler, which attaches the paid-event listener and passes a BannerAdLoader.Response to the
 * caller's callback. For a native fill, the view is inflated from a layout chosen by the first
 * requested size and bound with NativeAdBinder. For a banner fill, the served view is returned as
 * it is.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.PWAdSize
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.NativeAdLayouts

class NativeBannerAdLoader : BannerAdLoader {

    override fun load(
        context: Context,
        adUnit: AdUnit,
        listener: AdListener,
        paidEventListener: OnPaidEventListener,
        request: AdManagerAdRequest,
        callback: (BannerAdLoader.Response) -> Unit
    ) {
        // A null size list becomes an empty array, and that array is passed unchanged to the
        // banner request.
        val adSizes = adUnit.gadSizes?.map { AdSize(it.width, it.height) }?.toTypedArray() ?: emptyArray()
        AdLoader.Builder(context, adUnit.gadUnitId)
            .forNativeAd { nativeAd ->
                onNativeAdLoaded(context, adSizes, paidEventListener, callback, nativeAd)
            }
            .forAdManagerAdView({ adView ->
                onAdManagerViewLoaded(paidEventListener, callback, adView)
            }, *adSizes)
            .withAdListener(listener)
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
            .loadAd(request)
    }

    private fun onNativeAdLoaded(
        context: Context,
        adSizes: Array<AdSize>,
        paidEventListener: OnPaidEventListener,
        callback: (BannerAdLoader.Response) -> Unit,
        nativeAd: NativeAd
    ) {
        val nativeView = createNativeView(context, adSizes)
        nativeAd.setOnPaidEventListener(paidEventListener)
        NativeAdBinder.bind(nativeView, nativeAd)
        // A native view has no served size, so a native fill reports the first requested size, or
        // null when no sizes were given.
        callback(
            BannerAdLoader.Response(
                adView = nativeView,
                responseInfo = nativeAd.responseInfo,
                adSize = adSizes.firstOrNull(),
                nativeAd = nativeAd
            )
        )
    }

    private fun onAdManagerViewLoaded(
        paidEventListener: OnPaidEventListener,
        callback: (BannerAdLoader.Response) -> Unit,
        adManagerAdView: AdManagerAdView
    ) {
        adManagerAdView.setOnPaidEventListener(paidEventListener)
        callback(
            BannerAdLoader.Response(
                adView = adManagerAdView,
                responseInfo = adManagerAdView.responseInfo,
                adSize = adManagerAdView.adSize,
                nativeAd = null
            )
        )
    }

    /**
     * Only the first requested size picks the layout: for sizes [300x250, 320x50] the Medium
     * layout is used. An unknown first size, or no sizes at all, gives an empty NativeAdView in
     * which the binder finds no asset views.
     */
    private fun createNativeView(context: Context, adSizes: Array<AdSize>?): NativeAdView {
        val firstSize = adSizes?.firstOrNull() ?: return NativeAdView(context)
        val bannerSize = BannerSize.fromDimensions(PWAdSize(firstSize.width, firstSize.height)) ?: return NativeAdView(context)
        val layoutId = when (bannerSize) {
            BannerSize.Small -> NativeAdLayouts.smallBanner
            BannerSize.Medium -> NativeAdLayouts.mediumBanner
        }

        return LayoutInflater.from(context)
            .inflate(layoutId, null) as NativeAdView
    }
}
