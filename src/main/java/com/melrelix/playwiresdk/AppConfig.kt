/*
 * App-wide settings, all optional: app IDs, store URL, child protection and categories.
 */
package com.melrelix.playwiresdk

data class AppConfig(
    val gamAppId: String?,
    val appLovinAppId: String?,
    val storeUrl: String?,
    val childProtection: Boolean?,
    val categories: List<String>?,
)
