/*
 * Delivers the config text through a callback rather than a return value.
 */
package config

/**
 * Loads the raw config text. The handler gets the text, or null with whether a retry may help.
 */
internal interface ConfigDataLoader {
    fun load(handler: (String?, Boolean) -> Unit)
}
