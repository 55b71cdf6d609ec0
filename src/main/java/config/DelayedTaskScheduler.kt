/*
 * A single-method scheduler; it offers no way to cancel a task once scheduled.
 */
package config

/** Runs a task once after a delay in milliseconds. */
internal interface DelayedTaskScheduler {
    fun schedule(delay: Long, task: () -> Unit)
}
