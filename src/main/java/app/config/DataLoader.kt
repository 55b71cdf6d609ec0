/*
 * Results arrive through the handler, with nullable contents plus the eof flag.
 */
package app.config

/**
 * Loads raw config contents. eof true marks a failure worth retrying.
 */
interface DataLoader {
    fun load(handler: (contents: String?, eof: Boolean) -> Unit)
}
