package app.config

import java.util.Timer
import java.util.TimerTask

class TimerScheduler : Scheduler {

    private var timer: Timer? = null

    /**
     * Each call starts a new Timer thread, and handler runs on that thread, not the caller's.
     */
    override fun schedule(delayTs: Long, handler: () -> Unit) {
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                timer?.cancel()
                timer = null
                handler()
            }
        }, delayTs)
    }
}
