/*
 * Describes which config file to load and how: publisher, app and version ids, the backend kind,
 * optional git details and a format flag. RampEnvironment chooses the Ramp config host in
 * RampConfigUrl, and PrebidEnvironment chooses the auction endpoint in RampConfigLoader.
 */
package config

internal data class ConfigFileMetadata(
  val publisherId: String, val appId: String, val version: String, val backend: BackendType, val gitBranch: String?,
  val gitToken: String?, val oldFormat: Boolean, val rampEnvironment: RampEnvironment,
  val prebidEnvironment: PrebidEnvironment
) {
  enum class BackendType {
    Ramp, S3, Git
  }

  enum class RampEnvironment {
    Staging, Production
  }

  enum class PrebidEnvironment {
    Dev, Production
  }
}
