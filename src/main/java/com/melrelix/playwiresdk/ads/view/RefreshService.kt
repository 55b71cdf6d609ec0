/*
 * Holds at most one pending refresh task, and cancelTimer drops it.
 */
package com.melrelix.playwiresdk.ads.view

/**
 * Schedules a view ad's next refresh; scheduling again replaces the pending task.
 */
interface RefreshService {
  fun scheduleTask(delayMillis: Long, handler: () -> Unit)
  fun cancelTimer()
}
