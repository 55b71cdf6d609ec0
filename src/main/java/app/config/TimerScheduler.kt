package app.config

import java.util.Timer
import java.util.TimerTask

class TimerScheduler : Scheduler {

    private var timer: Timer? = null

    /**
     * Each call starts a new Timer thread, and handler runs on that thread, not the caller's.
     */
    override fun schedule(delayMs: Long, handler: () -> Unit) {
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                // Ends this task's own timer; a newer one scheduled meanwhile keeps running.
                newTimer.cancel()
                if (timer === newTimer) timer = null
                handler()
            }
        }, delayMs)
    }
}
