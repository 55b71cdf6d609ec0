/*
 * Builds the Ramp config URL as the environment's host followed by
 * publisherId/apps/appId/config.json.
 */
package config

import android.net.Uri

import java.net.URL

internal class RampConfigUrl(
  private val publisherId: String,
  private val appId: String,
  private val environment: ConfigFileMetadata.RampEnvironment
) : ConfigUrlProvider {

  override fun getConfigUrl(): URL {
    // Staging and Production are the only environments, and each maps to one fixed host.
    val apiDomain = (when (environment) {
      ConfigFileMetadata.RampEnvironment.Staging -> "https://config.stg.adplatform.example"
      ConfigFileMetadata.RampEnvironment.Production -> "https://config.adplatform.example"
    })
    // appendEncodedPath adds each segment without escaping it, so the ids go into the path exactly
    // as given. Publisher "p1" and app "a1" give host/p1/apps/a1/config.json.
    val urlString = Uri
      .parse(apiDomain)
      .buildUpon()
      .appendEncodedPath(publisherId)
      .appendEncodedPath("apps")
      .appendEncodedPath(appId)
      .appendEncodedPath("config.json")
      .build()
      .toString()

    return URL(urlString)
  }
}
