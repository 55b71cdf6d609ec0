/*
 * Holds one bidder's on/off switch and an optional id from the Ramp settings.
 */
package config

internal data class RampBidderConfig(
  val enabled: Boolean,
  val id: String?
)
