/*
 * Maps an ad size to one of the two banner sizes that have their own native layouts, 320x50 for
 * Small and 300x250 for Medium.
 */
package com.melrelix.playwiresdk.ads.view.banner

import com.melrelix.playwiresdk.PWAdSize

enum class BannerSize {
    Small,
    Medium;

    companion object {
        val smallSize: PWAdSize = PWAdSize(320, 50)
        val mediumSize: PWAdSize = PWAdSize(300, 250)

        fun fromDimensions(size: PWAdSize?): BannerSize? = when (size) {
            smallSize -> Small
            mediumSize -> Medium
            else -> null
        }
    }

}
