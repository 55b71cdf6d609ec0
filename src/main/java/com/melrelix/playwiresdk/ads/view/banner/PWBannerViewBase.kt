/*
 * Shared loading path for banner views: builds the request map for the view ad loader, stacks the
 * loader's ad views in one FrameLayout as the inner view and reports those views as ad contents. A
 * missing loader or ad unit marks the load Failed.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.ads.view.PWViewAd
import adslot.BuilderHolder
import adnetwork.AdContent
import adnetwork.AdNetworkType

abstract class PWBannerViewBase(
    context: Context?,
    adUnitName: String,
    listener: PWViewAd.Listener?
) : PWViewAd(context, adUnitName, listener) {

    override fun presentAd(adUnit: AdUnit, builderHolder: BuilderHolder?) {
        viewAdLoader?.let { adLoader ->
            val adRequestMap = mutableMapOf<String, Any?>()
            // The GAM request builder is added only when the loader includes GAM; other networks
            // get an empty map.
            if (adLoader.types.contains(AdNetworkType.GAM)) {
                adRequestMap["GAMAdRequestBuilder"] = buildAdRequest(builderHolder)
            }
            adLoader.load(context, adRequestMap)
        } ?: run {
            loadStatus = LoadStatus.Failed
        }
    }

    override fun getAdContents(): List<AdContent> {
        return viewAdLoader?.adViews?.entries?.map { entry ->
            AdContent(entry.key, entry.value, null)
        } ?: emptyList()
    }

    override fun createInnerAdView(context: Context): ViewGroup? {
        // A null viewAdLoader makes run return null, so this falls through to the Failed branch
        // just as a missing ad unit does.
        return adUnit?.let {
            viewAdLoader?.run {
                FrameLayout(context).also { frameLayout ->
                    createAdViews(context).values.forEach { view ->
                        frameLayout.addView(view)
                    }
                }
            }
        } ?: run {
            loadStatus = LoadStatus.Failed
            null
        }
    }

    override fun releaseResources() {
        viewAdLoader?.destroyAdViews()
    }

}
