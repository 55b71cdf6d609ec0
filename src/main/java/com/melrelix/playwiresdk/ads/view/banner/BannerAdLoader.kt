/*
 * Contract for loading a banner slot: an implementation issues the given Ad Manager request for
 * the ad unit, forwards lifecycle and paid events to the supplied listeners, and hands the
 * resulting view to the callback as a Response.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.melrelix.playwiresdk.AdUnit

interface BannerAdLoader {

    data class Response(
        val adView: ViewGroup,
        val responseInfo: ResponseInfo?,
        val adSize: AdSize?,
        val nativeAd: NativeAd?
    )

    fun load(
        context: Context,
        adUnit: AdUnit,
        listener: AdListener,
        paidEventListener: OnPaidEventListener,
        request: AdManagerAdRequest,
        callback: (Response) -> Unit
    )
}
