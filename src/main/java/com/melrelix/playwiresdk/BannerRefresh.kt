/*
 * Banner refresh settings, all optional: automatic time, manual time and manual count.
 */
package com.melrelix.playwiresdk

data class BannerRefresh(
    val autoTime: Int?,
    val manualTime: Int?,
    val manualCount: Int?,
)
