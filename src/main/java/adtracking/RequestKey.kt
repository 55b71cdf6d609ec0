package adtracking

/**
 * Immutable key linking all events in a single ad request lifecycle.
 *
 * Equality is by value.
 */
data class RequestKey(val requestId: String, val sessionId: String, val sessionSamplingTicket: Double)
