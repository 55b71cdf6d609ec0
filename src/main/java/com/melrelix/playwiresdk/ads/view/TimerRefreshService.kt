/*
 * Runs refresh callbacks with java.util.Timer and keeps at most one pending task. Scheduling
 * cancels the previous timer and starts a new one, which runs the handler once on its own thread
 * after the delay.
 */
package com.melrelix.playwiresdk.ads.view

import java.util.Timer
import java.util.TimerTask

internal class TimerRefreshService : RefreshService {
  private var timer: Timer? = null

  override fun scheduleTask(delayMillis: Long, handler: () -> Unit) {
    cancelTimer()
    timer = Timer().also {
      it.schedule(RefreshTimerTask(handler), delayMillis)
    }
  }

  override fun cancelTimer() {
    timer?.cancel()
    timer = null
  }

  private class RefreshTimerTask(private val handler: () -> Unit) : TimerTask() {
    override fun run() {
      handler.invoke()
    }
  }
}
