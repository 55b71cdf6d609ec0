/*
 * Builds the raw-file address of a versioned config on a given Git branch. It uses the same
 * mobile-config/publisher/app/android/version.json layout as the app-version source.
 */
package app.config

import android.net.Uri
import java.net.URL

class GithubConfigUrl(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String,
    private val gitBranch: String,
    private val gitToken: String
) : ConfigUrlSource {

    override fun toUrl(): URL {
        val urlString = Uri.parse("https://raw.githubusercontent.com")
            .buildUpon()
            .appendEncodedPath("example-org/mobile-config-file/refs/heads")
            .appendEncodedPath(gitBranch)
            .appendEncodedPath("mobile-config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("$versionId.json")
            .appendQueryParameter("token", gitToken)
            .build()
            .toString()
        return URL(urlString)
    }
}
