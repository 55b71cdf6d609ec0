// Stand-in for Google's User Messaging Platform (not served here): the consent form's dismissal
// callback (a null error when the form was answered or not needed).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
