package analytics

/**
 * Represents a single analytics event
 */
internal data class AnalyticsEvent(
    /**
     * Raw data to send to server
     */
    val data: Map<String, Any?>,
    
    /**
     * Sampling value for this event
     */
    val samplingTicket: Double?
)
