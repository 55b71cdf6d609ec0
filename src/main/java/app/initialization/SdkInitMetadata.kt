/*
 * Holds the publisher, app and version together with backend settings read from the app manifest's
 * meta-data, and logs them once as user init metadata.
 */
package app.initialization

import android.content.Context
import android.content.pm.PackageManager
import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType

class SdkInitMetadata(val publisher: String, val application: String, val version: String) {
    enum class Backend { S3, Git, Ramp }
    enum class Environment { Staging, Production }

    /**
     * These defaults apply only to the primary constructor. The Context constructor overwrites
     * them and falls back to Ramp rather than S3.
     */
    var backend: Backend = Backend.S3
        private set
    var environment: Environment = Environment.Production
        private set

    var gitBranch = ""
        private set
    var gitToken = ""
        private set

    var skipCache = false
        private set

    constructor(context: Context, publisher: String, application: String, version: String) : this(publisher, application, version) {
        val bundle = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData

        // Enum valueOf is case-sensitive and throws on a missing or unknown name, so "Git" gives
        // Git while "git" gives Ramp.
        backend = try {
            Backend.valueOf(bundle?.getString("PMInitBackend") ?: "")
        } catch (_: Exception) {
            Backend.Ramp
        }

        environment = try {
            Environment.valueOf(bundle?.getString("PMInitRampEnvironment") ?: "")
        } catch (_: Exception) {
            Environment.Production
        }

        gitBranch = bundle?.getString("PMInitGitBranch") ?: ""
        gitToken = bundle?.getString("PMInitGitToken") ?: ""
        skipCache = bundle?.getBoolean("PMInitSkipCache", false) ?: false

        val data = mutableMapOf<String, Any>(
            "publisher id" to publisher,
            "app id" to application,
            "version" to version
        )

        // For Ramp only the environment is logged. Other backends log the backend name, and Git
        // also adds the branch and a masked token.
        if (backend != Backend.Ramp) {
            data["backend"] = backend
            if (backend == Backend.Git) {
                data["git branch"] = gitBranch
                // The token itself is kept out of the logged metadata
                data["git token"] = if (gitToken.isEmpty()) "" else "***"
            }
        } else {
            data["ramp environment"] = environment
        }

        // The skip cache entry appears in the log only when the flag is true.
        if (skipCache) data["skip cache"] = true
        LogDispatcher.dispatch(LogEvent(LogEventType.SDKInitializationUserMetadata), data)
    }
}
