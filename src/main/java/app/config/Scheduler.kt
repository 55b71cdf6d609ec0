package app.config

interface Scheduler {
    fun schedule(delayTs: Long, handler: () -> Unit)
}
