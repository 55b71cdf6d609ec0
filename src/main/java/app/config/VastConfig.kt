/*
 * Settings of a Vast network: its url, kept as a string.
 */
package app.config

data class VastConfig(val url: String)
