/*
 * Fills a native ad view from a loaded native ad. Each asset view is looked up by a fixed id in
 * the inflated layout, given the ad's content and registered on the ad view, and the ad itself is
 * attached after that.
 */
package com.melrelix.playwiresdk.ads.view.banner

import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.NativeAdViewIds

object NativeAdBinder {

    fun bind(adView: NativeAdView, nativeAd: NativeAd) {
        // A layout without a given id leaves that asset slot null, so a layout may omit any asset.
        adView.headlineView = adView.findViewById<TextView>(NativeAdViewIds.headline)?.apply {
            text = nativeAd.headline
        }

        adView.iconView = adView.findViewById<ImageView>(NativeAdViewIds.icon)?.apply {
            nativeAd.icon?.let { setImageDrawable(it.drawable) }
        }

        adView.callToActionView = adView.findViewById<TextView>(NativeAdViewIds.callToAction)?.apply {
            text = nativeAd.callToAction
        }

        adView.advertiserView = adView.findViewById<TextView>(NativeAdViewIds.advertiser)?.apply {
            // Optional assets such as the advertiser, media and star rating are hidden when
            // absent, so their layout space collapses.
            if (nativeAd.advertiser.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                text = nativeAd.advertiser
                visibility = View.VISIBLE
            }
        }

        adView.mediaView = adView.findViewById<MediaView>(NativeAdViewIds.media)?.apply {
            if (nativeAd.mediaContent != null) {
                setMediaContent(nativeAd.mediaContent)
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        adView.starRatingView = adView.findViewById<RatingBar>(NativeAdViewIds.starRating)?.apply {
            nativeAd.starRating?.let {
                rating = it.toFloat()
                visibility = View.VISIBLE
            } ?: run {
                visibility = View.GONE
            }
        }

        // This runs last so the ad is attached only after all the asset views above are
        // registered.
        adView.setNativeAd(nativeAd)
    }
}
