/*
 * Implements ConsentPlatform by forwarding straight to UserMessagingPlatform, so ConsentManager
 * depends only on the interface and can take a different platform through its constructor.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class DefaultConsentPlatform : ConsentPlatform {
    override fun getConsentInformation(context: Context): ConsentInformation {
        return UserMessagingPlatform.getConsentInformation(context)
    }

    override fun showFormIfRequired(
        activity: Activity,
        onConsentFormDismissedListener: ConsentForm.OnConsentFormDismissedListener
    ) {
        // Loads the form and shows it only when the library decides that consent is needed.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            onConsentFormDismissedListener
        )
    }
}
