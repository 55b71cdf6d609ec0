/*
 * Anchored banner view whose load requires a width, which is stored and later read through
 * explicitWidth.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.View
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.ads.view.PWViewAd
import adnetwork.AdLoadParams

class PWBannerViewAnchored(context: Context?, adUnitName: String, listener: PWViewAd.Listener?) :
    PWBannerViewBase(context, adUnitName, listener) {

    override fun getAdMode() = AdFormat.BannerAnchored

    private var storedWidth: Int? = null

    override val explicitWidth: Int?
        get() = storedWidth

    override fun storeParams(params: AdLoadParams): Boolean {
        // A missing width rejects the params without storing them or calling the base class.
        storedWidth = params.width ?: return false
        return super.storeParams(params)
    }

    override fun loadWithParams(params: AdLoadParams) {
        // Calculate width if not provided
        val parentView = parent as? View
        val density = resources.displayMetrics.density
        // Parent width is converted from pixels to dp, so 1080 px at density 2.625 gives 411.
        // Without a parent view the width stays null unless the caller gave one.
        val computedWidth = parentView?.let { (it.width.toFloat() / density).toInt() }
        params.width = params.width ?: computedWidth
        super.loadWithParams(params)
    }
}
