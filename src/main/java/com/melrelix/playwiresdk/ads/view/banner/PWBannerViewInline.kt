/*
 * Inline banner view that needs both a width and an orientation, stored for explicitWidth and
 * explicitOrientation.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.View
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.ads.view.PWViewAd
import adnetwork.AdLoadParams

class PWBannerViewInline(context: Context?, adUnitName: String, listener: PWViewAd.Listener?) :
    PWBannerViewBase(context, adUnitName, listener) {

    private var storedWidth: Int? = null
    private var storedOrientation: Int? = null

    override fun getAdMode() = AdFormat.BannerInline

    override val explicitOrientation: Int?
        get() = storedOrientation

    override val explicitWidth: Int?
        get() = storedWidth

    override fun storeParams(params: AdLoadParams): Boolean {
        // If either value is missing, the params are rejected and neither value is stored.
        val width = params.width ?: return false
        val orientation = params.orientation ?: return false
        storedWidth = width
        storedOrientation = orientation
        return super.storeParams(params)
    }

    override fun loadWithParams(params: AdLoadParams) {
        // Calculate width & orientation if not provided
        val parentView = parent as? View
        val density = resources.displayMetrics.density
        // Width defaults to the parent width in dp, so 720 px at density 2.0 gives 360, and
        // orientation defaults to 0.
        val computedWidth = parentView?.let { (it.width.toFloat() / density).toInt() }
        params.width = params.width ?: computedWidth
        params.orientation = params.orientation ?: 0
        super.loadWithParams(params)
    }
}
