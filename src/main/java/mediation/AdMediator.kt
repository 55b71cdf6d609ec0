/*
 * Subclasses override only the hooks their network uses. Context-taking hooks receive a Context,
 * and the request hook edits the shared builder in place.
 */
package mediation

import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/**
 * A mediation network's hooks. Registered mediators are created once, initialized, and then take
 * part in clearing manual consent, COPPA setup for child-protected apps, and every ad request.
 * Each hook does nothing unless a mediator overrides it.
 */
open class AdMediator {
    open fun initialize() {
    }

    open fun clearExistingManualConsent(context: Context) {
    }

    open fun configureCoppa(context: Context) {
    }

    open fun configureRequestBuilder(builder: AdManagerAdRequest.Builder) {
    }
}
