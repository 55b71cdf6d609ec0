/*
 * Builds the Git backend's config URL on raw.githubusercontent.com from the branch, publisher, app
 * and version, and passes the token as a query parameter.
 */
package config

import android.net.Uri
import java.net.URL

internal class ConfigUrlBuilder(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String,
    private val gitBranch: String,
    private val gitToken: String
) : ConfigUrlProvider {
    override fun getConfigUrl(): URL {
        // URL: https://raw.githubusercontent.com/example-org/mobile-config-file/refs/heads/<BRANCH>/config/<PUBLISHER_ID>/<APP_ID>/android/<VERSION_ID>.json?token=<TOKEN>

        val baseUrl = "https://raw.githubusercontent.com"
        // appendEncodedPath inserts each value unescaped, so a branch containing slashes spans
        // several segments. Only the token is percent-encoded, by appendQueryParameter.
        val urlString = Uri.parse(baseUrl).buildUpon()
            .appendEncodedPath("example-org/mobile-config-file")
            .appendEncodedPath("refs")
            .appendEncodedPath("heads")
            .appendEncodedPath(gitBranch)
            .appendEncodedPath("config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("$versionId.json")
            .appendQueryParameter("token", gitToken)
            .build()
            .toString()
        // A malformed result throws here, which UrlConfigLoader turns into a non-retryable
        // failure.
        return URL(urlString)
    }
}
