/*
 * Optional refresh limits: an automatic and a manual time and maximum count, plus a frequency cap.
 */
package app.config

data class RefreshConfig(
    val autoTime: Int?,
    val autoMaxCount: Int?,
    val manualTime: Int?,
    val manualMaxCount: Int?,
    val frequencyCap: Int?,
)
