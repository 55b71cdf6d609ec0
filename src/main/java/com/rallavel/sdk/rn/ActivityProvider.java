package com.rallavel.sdk.rn;

import android.app.Activity;

// Supplies the current Activity
interface ActivityProvider {
    /**
     * May return null when no Activity is currently attached.
     */
    Activity currentActivity();
}
