/*
 * App settings from the config's app object; a field is null when unreadable.
 */
package app.config

data class PMConfigApp(
    private val storeUrl: String?,
    private val childProtection: Boolean?,
    private val publisherUrl: String?,
    private val categories: Array<String>?
)
