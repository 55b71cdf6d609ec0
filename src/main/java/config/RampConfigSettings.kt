/*
 * Holds the app-wide Ramp settings. RampConfigLoader copies them into the bidder entries, the
 * AppConfig and the analytics field of the result.
 */
package config

internal data class RampConfigSettings(
  val publisherId: Int,
  val gamAppId: String,
  val appLovinId: String?,
  val storeUrl: String,
  val coppa: Boolean?,
  val geo: Boolean?,
  val timeout: Int?,
  val categories: List<String>?,
  val analytics: AnalyticsSettings?,
  val amazon: RampBidderConfig?,
  val prebid: RampBidderConfig?
)
