/*
 * Pairs an ad unit ID with a server config string and optional ad sizes.
 */
package com.melrelix.playwiresdk

data class AdUnitConfig(
    val serverConfig: String,
    val adUnitId: String,
    val adSizes: Array<PWAdSize>?,
)
