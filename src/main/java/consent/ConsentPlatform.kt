/*
 * Exposes two consent-service calls: reading a context's consent information, and showing the form
 * on an activity, with the listener told when the form is dismissed.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation

/** The consent service that [ConsentManager] runs its flow on. */
interface ConsentPlatform {
    fun getConsentInformation(context: Context): ConsentInformation
    fun showFormIfRequired(activity: Activity, onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener)
}
