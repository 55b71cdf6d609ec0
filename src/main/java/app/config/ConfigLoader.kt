/*
 * The config arrives through the handler, not as a return value.
 */
package app.config

/**
 * Loads the engine's config; the handler gets null when none could be loaded.
 */
interface ConfigLoader {
    fun load(handler: (PMConfig?) -> Unit)
}
