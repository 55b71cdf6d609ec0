/*
 * The three ad formats that AdSdk.supportsMode checks against.
 */
package app.config

enum class AdMode {
    Banner,
    Interstitial,
    Rewarded
}
