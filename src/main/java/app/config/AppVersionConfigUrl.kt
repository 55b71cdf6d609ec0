/*
 * Builds the per-version config address, mobile-config/publisher/app/android/version.json, under a
 * fixed host. If the URL cannot be built, the exception leaves toUrl and reaches the caller.
 */
package app.config

import android.net.Uri
import java.net.URL

class AppVersionConfigUrl(
    private val publisherId: String,
    private val appId: String,
    private val versionId: String
) : ConfigUrlSource {

    override fun toUrl(): URL {
        // appendEncodedPath inserts each ID as given, without escaping, so a slash inside an ID
        // adds a path level.
        val urlString = Uri.parse("https://app.example")
            .buildUpon()
            .appendEncodedPath("mobile-config")
            .appendEncodedPath(publisherId)
            .appendEncodedPath(appId)
            .appendEncodedPath("android")
            .appendEncodedPath("$versionId.json")
            .build()
            .toString()
        return URL(urlString)
    }
}
