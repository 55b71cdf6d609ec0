/*
 * Fetches the SDK configuration text through a ConfigDataLoader and turns it into a Config with a
 * ConfigDataParser, exposing that callback pair as one suspend call. The factory picks the URL
 * scheme from the backend type and wraps it in a retrying loader. It picks the parser from the
 * format flag and announces the chosen metadata on the EventBus before returning the loader.
 */
package config

import android.content.Context
import com.melrelix.playwiresdk.SdkConfig as Config
import com.melrelix.playwiresdk.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class ConfigLoader(
    private val dataLoader: ConfigDataLoader,
    private val configParser: ConfigDataParser
) {
    /** Loads and parses a configuration file asynchronously. */
    suspend fun loadConfig(): Config = withContext(Dispatchers.IO) {
        // Bridges the callback chain to the coroutine. A null text from the loader or a null
        // config from the parser resumes with an exception, so callers see loadConfig throw rather
        // than return null. The loader's second callback argument is ignored here.
        suspendCoroutine { continuation ->
            dataLoader.load { responseText, _ ->
                if (responseText == null) {
                    continuation.resumeWithException(Exception("Unable to load config"))
                } else {
                    configParser.parse(responseText) { config ->
                        if (config == null) {
                            continuation.resumeWithException(Exception("Unable to parse config"))
                        } else {
                            continuation.resume(config)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /** Creates a new loader instance based on the provided metadata. */
        fun create(
            context: Context,
            metadata: ConfigFileMetadata
        ): ConfigLoader {
            // The format label follows oldFormat alone, independent of the backend chosen below.
            val configFormat = if (metadata.oldFormat) "Platform" else "Ramp"
            val metadataMap = mutableMapOf<String, Any?>(
                "publisher" to metadata.publisherId,
                "app" to metadata.appId,
                "version" to metadata.version,
                "backend" to metadata.backend,
                "format" to configFormat
            )

            // Each backend adds its own keys to metadataMap before the map is dispatched. Git adds
            // branch and token only when they are non-null, while its URL builder receives empty
            // strings for missing ones.
            val configUrlBuilder = when (metadata.backend) {
                ConfigFileMetadata.BackendType.Ramp -> {
                    metadataMap["rampEnvironment"] = metadata.rampEnvironment
                    RampConfigUrl(metadata.publisherId, metadata.appId, metadata.rampEnvironment)
                }

                ConfigFileMetadata.BackendType.S3 ->
                    VersionedConfigUrl(metadata.publisherId, metadata.appId, metadata.version)

                ConfigFileMetadata.BackendType.Git -> {
                    metadata.gitBranch?.let {
                        metadataMap["gitBranch"] = it
                    }
                    metadata.gitToken?.let {
                        metadataMap["gitToken"] = it
                    }
                    ConfigUrlBuilder(
                        metadata.publisherId,
                        metadata.appId,
                        metadata.version,
                        metadata.gitBranch.orEmpty(),
                        metadata.gitToken.orEmpty()
                    )
                }
            }

            val baseLoader = UrlConfigLoader(configUrlBuilder)
            // A negative retry limit means the first failure is final.
            val retryingLoader = RetryingConfigLoader(baseLoader, maxRetries = -1, retryDelay = 20L)

            // Old-format files use the plain JSON parser; otherwise the Ramp parser is wrapped
            // together with the metadata.
            val parser = if (metadata.oldFormat) {
                JsonConfigParser()
            } else {
                RampConfigLoader(RampJsonConfigParser(), metadata)
            }

            // Dispatched once per created loader, before any network request is made.
            EventBus.dispatch("configMetadata", false, null, metadataMap)

            return ConfigLoader(retryingLoader, parser)
        }
    }
}
