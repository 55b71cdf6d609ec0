/*
 * Builds a versioned config URL on a fixed host with the path
 * config/publisherId/appId/android/versionId.json.
 */
package config

import android.net.Uri

import java.net.URL

internal class VersionedConfigUrl(private val publisherId: String, private val appId: String, private val versionId: String) :
  ConfigUrlProvider {

  override fun getConfigUrl(): URL {
    val apiDomain = "https://app.adnetwork.example"
    // Segments are added without escaping. With publisher "p1", app "a1" and version "7", the path
    // ends in config/p1/a1/android/7.json.
    val urlString = Uri
      .parse(apiDomain)
      .buildUpon()
      .appendEncodedPath("config")
      .appendEncodedPath(publisherId)
      .appendEncodedPath(appId)
      .appendEncodedPath("android")
      .appendEncodedPath("$versionId.json")
      .build()
      .toString()

    return URL(urlString)
  }
}
