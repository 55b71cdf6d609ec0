/*
 * Schedules the handler to run after a delay given in milliseconds.
 */
package app.config

interface Scheduler {
    fun schedule(delayMs: Long, handler: () -> Unit)
}
