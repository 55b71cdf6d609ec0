/*
 * Standard banner view that uses the combined native/banner loader in place of the base loading
 * path for native-enabled ad units served through GAM with a known banner size. The loaded view is
 * swapped in as the inner view and the banner is remeasured to the reported size. The previous
 * native ad is destroyed before the new one is kept.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.remeasureView
import com.melrelix.playwiresdk.valueUnits
import com.melrelix.playwiresdk.ads.view.PWViewAd
import adslot.BuilderHolder
import adnetwork.AdNetworkType

class PWBannerView(context: Context?, adUnitName: String, listener: PWViewAd.Listener?) :
    PWBannerViewBase(context, adUnitName, listener) {

    internal var combinedNativeBannerLoader: BannerAdLoader = NativeBannerAdLoader()
    private var loadedNativeAd: NativeAd? = null

    override fun getAdMode() = AdFormat.Banner

    override fun initialize() {
        super.initialize()
        // Sizes are checked only when preparation succeeded and an ad unit is present.
        if (loadStatus == LoadStatus.Prepared) {
            adUnit?.let { validateSizes(it) }
        }
    }

    override fun presentAd(adUnit: AdUnit, builderHolder: BuilderHolder?) {
        // The combined native/banner loader is only used for native-enabled GAM units with a known banner size
        if (!adUnit.includeNative || viewAdLoader?.types?.firstOrNull() != AdNetworkType.GAM
            || BannerSize.fromDimensions(adUnit.gadSizes?.firstOrNull()) == null) {
            super.presentAd(adUnit, builderHolder)
        } else {
            // Paid events are reported as progress in value units.
            combinedNativeBannerLoader.load(
                context = context,
                adUnit = adUnit,
                listener = getAdListener(),
                paidEventListener = OnPaidEventListener { onProgress(it.valueUnits) },
                request = buildAdRequest(builderHolder).build()
            ) {
                this.onResponseLoaded(it)
            }
        }
    }

    private fun onResponseLoaded(response: BannerAdLoader.Response) {
        replaceInnerAdView(response.adView)
        response.adSize?.let { remeasureView(it.width, it.height) }
        // The previous native ad is destroyed before it is replaced, so only the current one is
        // held; a banner response stores null here.
        loadedNativeAd?.destroy()
        loadedNativeAd = response.nativeAd
        sendRequestSuccess()
    }

    private fun replaceInnerAdView(adView: ViewGroup) {
        removeInnerView()
        innerAdView = adView
        attachInnerView(adView)
    }

    override fun releaseResources() {
        // The held native ad is destroyed here because the base release only destroys the loader's
        // ad views.
        loadedNativeAd?.destroy()
        super.releaseResources()
    }
}
