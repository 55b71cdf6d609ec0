/*
 * Selects which kind of ad a unit loads, from banner placements to full-screen and native ads.
 */
package com.melrelix.playwiresdk

/**
 * The ad format of a unit. The names match config.AdUnitType, so a config value maps by name.
 */
enum class AdFormat {
    Banner,
    BannerAnchored,
    BannerInline,
    Interstitial,
    Rewarded,
    AppOpenAd,
    RewardedInterstitial,
    Native,
}
