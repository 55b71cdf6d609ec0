/*
 * Lists eight ad unit kinds, each overriding the abstract value with its own string key. Several
 * keys differ from the constant names, e.g. Rewarded maps to rewarded_ad and AppOpenAd to
 * app_open.
 */
package config

internal enum class AdUnitType {
    Banner {
        override val value = "banner"
    },
    BannerAnchored {
        override val value = "banner_anchored"
    },
    BannerInline {
        override val value = "banner_inline"
    },
    Interstitial {
        override val value = "interstitial"
    },
    Rewarded {
        override val value = "rewarded_ad"
    },
    AppOpenAd {
        override val value = "app_open"
    },
    RewardedInterstitial {
        override val value = "rewarded_interstitial"
    },
    Native {
        override val value = "native_ad"
    };
    abstract val value: String
}
