/*
 * Lets the registered mediators add their settings to a request builder before it is built.
 */
package com.melrelix.playwiresdk

import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * Applies the registered mediators' settings to an ad request.
 */
interface MediatorsProvider {
    fun configureRequest(requestBuilder: AdManagerAdRequest.Builder)
}
