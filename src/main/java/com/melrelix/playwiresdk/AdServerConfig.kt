/*
 * Holds one ad server's settings, where every field except name and server type may be null.
 */
package com.melrelix.playwiresdk

data class AdServerConfig(
    val name: String,
    val serverType: BidderType,
    val host: String?,
    val account: String?,
    val useGeo: Boolean?,
    val isTest: Boolean?,
    val timeout: Int?,
)
