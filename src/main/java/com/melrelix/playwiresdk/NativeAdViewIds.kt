/*
 * Gives one resource id per native asset, so the binding code finds the same views in whichever
 * banner layout is inflated.
 */
package com.melrelix.playwiresdk

import ca.solredor.app.consumer.R

/**
 * The asset views of the native banner layouts, looked up by NativeAdBinder.
 */
object NativeAdViewIds {
    val headline = R.id.native_headline
    val icon = R.id.native_icon
    val callToAction = R.id.native_call_to_action
    val advertiser = R.id.native_advertiser
    val media = R.id.native_media
    val starRating = R.id.native_star_rating
}
