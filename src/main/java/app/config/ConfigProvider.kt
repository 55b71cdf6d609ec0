/*
 * Builds and runs the config loading chain. create picks a URL source by backend, wraps an HTTP
 * loader in a retrying loader and then a file-cached loader, and pairs the result with a JSON
 * parser. load asks the data loader for text and passes it to notifyResult, which parses it only
 * while the provider is still reachable. If the provider has been collected by then, a non-null
 * payload is dropped and the handler is never called.
 */
package app.config

import android.content.Context
import app.initialization.SdkInitMetadata
import app.initialization.SdkInitMetadata.Backend
import java.lang.ref.WeakReference

internal class ConfigProvider(
    private val dataLoader: DataLoader,
    private val configParser: ConfigParser,
) : ConfigLoader {

    override fun load(handler: (PMConfig?) -> Unit) {
        // Holding only a weak reference keeps the pending load callback from keeping the provider
        // alive.
        val weakThis = WeakReference(this)
        dataLoader.load { data, _ ->
            notifyResult(weakThis, handler, data)
        }
    }

    companion object {

        fun create(context: Context, data: SdkInitMetadata): ConfigLoader {
            val parameters = mutableMapOf<String, Any?>(
                "publisher" to data.publisher,
                "app" to data.application,
                "version" to data.version,
                "backend" to data.backend,
                "skip-cache" to data.skipCache,
                "format" to "Native"
            )

            val urlSource = when (data.backend) {
                Backend.Git -> GithubConfigUrl(data.publisher, data.application, data.version, data.gitBranch, data.gitToken).also {
                    parameters["git-branch"] = data.gitBranch
                    parameters["git-token"] = data.gitToken
                }

                Backend.Ramp -> EnvironmentConfigUrl(data.publisher, data.application, data.environment)

                Backend.S3 -> AppVersionConfigUrl(data.publisher, data.application, data.version)
            }

            val httpConfigLoader = HttpConfigLoader(urlSource)
            val retryDataLoader = RetryDataLoader(httpConfigLoader, -1, 20)
            val dataLoader = CachingDataLoader(
                PersistentCachedValue(
                    "PMConfig.json",
                    FileCacheStorage(context.cacheDir)
                ),
                retryDataLoader,
                httpConfigLoader
            )

            // With skipCache set, the file cache is bypassed and every load goes straight to the
            // retrying HTTP loader.
            return ConfigProvider(if (!data.skipCache) dataLoader else retryDataLoader, JsonConfigParser())
        }

        // A loaded payload is parsed only while the provider is still alive; a missing payload reports null.
        private fun notifyResult(
            weakThis: WeakReference<ConfigProvider>,
            handler: (PMConfig?) -> Unit,
            result: String?,
        ) {
            if (result != null) {
                weakThis.get()?.configParser?.parse(result, handler)
            } else {
                // Unlike a loaded payload, a null one reaches the handler even after the provider
                // is gone.
                handler(null)
            }
        }
    }
}
