package config

import java.util.Timer
import java.util.TimerTask

internal class TimerScheduler : DelayedTaskScheduler {
  private var timer: Timer? = null

  /**
   * Runs task once after delay milliseconds on the new Timer's own thread.
   */
  override fun schedule(delay: Long, task: () -> Unit) {
    val t = Timer()
    timer = t
    t.schedule(object : TimerTask() {
      override fun run() {
        // Ends this task's own timer; a newer one scheduled meanwhile keeps running.
        t.cancel()
        if (timer === t) timer = null
        task.invoke()
      }
    }, delay)
  }
}
