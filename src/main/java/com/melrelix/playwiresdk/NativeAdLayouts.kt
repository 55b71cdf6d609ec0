/*
 * Resource ids of the two native layouts; which one is used depends on the size of the banner
 * slot.
 */
package com.melrelix.playwiresdk

import ca.solredor.app.consumer.R

/**
 * The native layouts shown in place of a 320x50 (small) or 300x250 (medium) banner; each root
 * view is a NativeAdView.
 */
object NativeAdLayouts {
    val smallBanner = R.layout.native_banner_small
    val mediumBanner = R.layout.native_banner_medium
}
