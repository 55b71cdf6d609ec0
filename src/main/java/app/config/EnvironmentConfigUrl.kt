/*
 * Builds the config address publisher/apps/app/mobile_config.json, with no version segment, on a
 * host chosen by the environment.
 */
package app.config

import android.net.Uri
import app.initialization.SdkInitMetadata.Environment
import java.net.URL

class EnvironmentConfigUrl(
    private val publisherId: String,
    private val appId: String,
    private val environment: Environment
) : ConfigUrlSource {

    override fun toUrl(): URL {
        // The when is an expression with no else, so it must cover every Environment value, and
        // each value maps to exactly one host.
        val baseUrl = when (environment) {
            Environment.Production -> "https://config.example"
            Environment.Staging -> "https://configs-dev.example"
        }
        val urlString = Uri.parse(baseUrl)
            .buildUpon()
            .appendEncodedPath(publisherId)
            .appendEncodedPath("apps")
            .appendEncodedPath(appId)
            .appendEncodedPath("mobile_config.json")
            .build()
            .toString()
        return URL(urlString)
    }
}
