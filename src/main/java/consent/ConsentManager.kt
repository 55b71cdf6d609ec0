/*
 * Runs one consent round trip. requestConsent builds request parameters, adding debug settings
 * when a config was set, then gets consent information from the platform and requests an update.
 * On success it asks the platform to show the form if required and maps the dismissal to the
 * callback: true without an error, false with one. A failed update also reports false.
 * setDebugConfig must be called before requestConsent to take effect, since the config is read
 * only when a request starts.
 */
package consent

import android.app.Activity
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError

class ConsentManager(
    private val platform: ConsentPlatform = DefaultConsentPlatform()
) {
    private var debugConfig: ConsentDebugConfig? = null

    private fun showFormOrCallback(
        activity: Activity,
        onRequired: (() -> Unit)?,
        onNotRequired: (() -> Unit)?
    ) {
        platform.showFormIfRequired(activity) { formError ->
            when {
                formError != null -> onNotRequired?.invoke()
                else -> onRequired?.invoke()
            }
        }
    }

    private fun showFormAndNotify(
        activity: Activity,
        callback: ((Boolean) -> Unit)?
    ) {
        showFormOrCallback(
            activity = activity,
            onRequired = { notifyConsentObtained(callback) },
            onNotRequired = { notifyConsentDenied(callback) }
        )
    }

    private fun notifyConsentObtained(callback: ((Boolean) -> Unit)?) {
        callback?.invoke(true)
    }

    private fun notifyConsentDenied(callback: ((Boolean) -> Unit)?) {
        callback?.invoke(false)
    }

    private fun notifyConsentFailure(callback: ((Boolean) -> Unit)?, formError: FormError?) {
        callback?.invoke(false)
    }

    fun requestConsent(activity: Activity, callback: ((Boolean) -> Unit)?) {
        val params = ConsentRequestParameters.Builder().also { builder ->
            debugConfig?.let { builder.setConsentDebugSettings(it.debugSettings) }
        }.setTagForUnderAgeOfConsent(false).build()

        val consentInformation = platform.getConsentInformation(activity)
        // Reset runs before the update request so that each debug run starts from cleared consent
        // state.
        if (debugConfig?.debugEnabled == true) {
            consentInformation.reset()
        }

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { showFormAndNotify(activity, callback) },
            { formError -> notifyConsentFailure(callback, formError) }
        )
    }

    fun setDebugConfig(config: ConsentDebugConfig?) {
        debugConfig = config
    }
}
