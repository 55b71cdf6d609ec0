/*
 * Holds analytics settings; the default turns analytics on with a preset endpoint and a 0.05
 * sampling rate.
 */
package config

data class AnalyticsSettings(
  val enabled: Boolean, val url: String?, val samplingRate: Double?
) {
  companion object {
    val default = AnalyticsSettings(true, "https://cdn.adnetwork.example/analytics", 0.05)
  }
}
