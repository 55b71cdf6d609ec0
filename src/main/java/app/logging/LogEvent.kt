package app.logging

/**
 * Model of a log event; severity and message default to those of the event type.
 */
class LogEvent(
    event: LogEventType,
    severity: Severity? = null,
    message: String? = null,
) {
    val code: Int? = event.code
    /**
     * A null severity or message falls back to the event type's default.
     */
    val severity: Severity? = severity ?: event.severity
    val message: String = message ?: event.message
}
