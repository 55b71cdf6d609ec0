/*
 * Holds the parsed OM partner name, version and optional apiCode.
 */
package com.melrelix.playwiresdk

data class OmConfig(val partnerName: String, val partnerVersion: String, val apiCode: Int?)
