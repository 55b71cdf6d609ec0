package app.logging

import android.util.Log

/**
 * The Logging System
 */
internal object LogDispatcher {

    private val logAction: (event: LogEvent, data: Map<String, Any?>) -> Unit =
        { event, data -> printToLogcat(event, data) }

    private var sinks = HashMap<String, (event: LogEvent, data: Map<String, Any?>?) -> Unit>()

    /**
     * Registers the logcat printer as a sink; the engine does so when it starts.
     */
    fun registerLogcatPrinter() {
        sinks["logcat"] = { event, data -> logAction(event, data ?: emptyMap()) }
    }

    /**
     * Dispatch a new Log Event with [data] optional map of attributes to be attached
     */
    fun dispatch(event: LogEvent, data: Map<String, Any?>? = null) {
        // Sinks run in HashMap order, which is unspecified; each receives data as passed,
        // including null.
        sinks.forEach { (_, sink) ->
            sink(event, data)
        }
    }

    private fun printToLogcat(event: LogEvent, data: Map<String, Any?>) {
        // An event with a null severity is logged at Information.
        val (emoji, level) = when (event.severity ?: Severity.Information) {
            Severity.Information -> "🟢" to Log.INFO
            Severity.Warning -> "🟡" to Log.WARN
            Severity.Error -> "🔴" to Log.ERROR
        }
        Log.println(
            level, "RallavelMobile",
            "$emoji [${event.code}]: ${event.message}\n Data: $data"
        )
    }
}
