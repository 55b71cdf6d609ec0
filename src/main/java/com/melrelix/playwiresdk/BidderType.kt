/*
 * Distinguishes the two supported bidder kinds by constant name alone.
 */
package com.melrelix.playwiresdk

/**
 * The header-bidding server of an AdServerConfig.
 */
enum class BidderType {
    Amazon,
    Prebid,
}
