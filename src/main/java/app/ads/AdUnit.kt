/*
 * reportDisplayed first dispatches an AdPresentation event with the unit and network names, then
 * runs onDisplayed, so the callback runs after the event is sent.
 */
package app.ads

import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType

/**
 * The engine's runtime ad: the unit and network settings it was loaded with. onDisplayed runs
 * each time the ad reports that it was displayed.
 */
class AdUnit(val settings: AdUnitSettings, private val onDisplayed: () -> Unit) {

    fun reportDisplayed() {
        // The unit name is null when the ad has no configured unit.
        LogDispatcher.dispatch(
            LogEvent(LogEventType.AdPresentation),
            mapOf("unit" to settings.config?.name, "network" to settings.network.name)
        )
        onDisplayed()
    }
}
