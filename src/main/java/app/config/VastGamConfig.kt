/*
 * Settings of a VastGam network: its code, kept as a string.
 */
package app.config

data class VastGamConfig(val code: String)
