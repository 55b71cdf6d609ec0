// Stand-in for Google's User Messaging Platform (not served here). One consent state per process.
// An update asks for consent only where the debug settings put the user in the EEA (this machine has
// no location); elsewhere consent is not required. A form that is required counts as answered with
// consent, and its dismissal is reported with no error. Callbacks run at once, on the caller's thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    private static final State STATE = new State();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return STATE;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        synchronized (STATE) {
            if (STATE.status == ConsentInformation.ConsentStatus.REQUIRED) {
                STATE.status = ConsentInformation.ConsentStatus.OBTAINED;
            }
        }
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }

    private static final class State implements ConsentInformation {
        int status = ConsentStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            boolean eea = params.debugSettings != null
                    && params.debugSettings.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
            synchronized (this) {
                if (!eea) {
                    status = ConsentStatus.NOT_REQUIRED;
                } else if (status != ConsentStatus.OBTAINED) {
                    status = ConsentStatus.REQUIRED;
                }
            }
            // The failure listener is never called, unlike UMP, whose update can fail, for
            // instance without a network.
            onSuccess.onConsentInfoUpdateSuccess();
        }

        @Override
        public synchronized void reset() {
            status = ConsentStatus.UNKNOWN;
        }

        @Override
        public synchronized int getConsentStatus() {
            return status;
        }
    }
}
