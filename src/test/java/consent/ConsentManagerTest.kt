/*
 * Tests ConsentManager.requestConsent, which reports a Boolean through its callback, once against
 * the UMP platform as Robolectric runs it and once against fake platforms that fail. request reads
 * the result right after the call, so it returns null if the callback has not run by then.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentInformation.ConsentStatus
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentManagerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun request(manager: ConsentManager): Boolean? {
        var result: Boolean? = null
        manager.requestConsent(activity) { result = it }
        return result
    }

    @Test
    fun testModeRunsTheEeaFormFlow() {
        val manager = ConsentManager()
        // With no debug settings the platform finds consent not required, and the result is still
        // true.
        assertEquals(true, request(manager))
        assertEquals(ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(activity).consentStatus)
        // What the SDK manager sets in test mode: EEA geography, stored consent reset first.
        manager.setDebugConfig(ConsentDebugConfig.ConsentSettingsBuilder(activity).enableDebug().setEeaGeography().build())
        assertEquals(true, request(manager))
        // After the EEA debug settings the form flow runs and ends with consent obtained.
        assertEquals(ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(activity).consentStatus)
    }

    @Test
    fun updateOrFormErrorsReportNoConsent() {
        val error = FormError(1, "failed")
        // The fake answers every listener at once: the update fails or succeeds, and the form is
        // dismissed with or without an error.
        fun platform(updateFails: Boolean, formFails: Boolean) = object : ConsentPlatform {
            override fun getConsentInformation(context: Context) = object : ConsentInformation {
                override fun requestConsentInfoUpdate(
                    activity: Activity, params: ConsentRequestParameters,
                    onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
                    onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener
                ) = if (updateFails) onFailure.onConsentInfoUpdateFailure(error) else onSuccess.onConsentInfoUpdateSuccess()
                override fun reset() {}
                override fun getConsentStatus() = ConsentStatus.UNKNOWN
            }
            override fun showFormIfRequired(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener) =
                onConsentFormDismissedListener.onConsentFormDismissed(if (formFails) error else null)
        }
        // A failed update and a form error each give false.
        assertEquals(false, request(ConsentManager(platform(updateFails = true, formFails = false))))
        assertEquals(false, request(ConsentManager(platform(updateFails = false, formFails = true))))
    }
}
