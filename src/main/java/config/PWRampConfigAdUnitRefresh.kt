/*
 * Pairs an optional RefreshType with an optional integer rate; both nullable.
 */
package config

internal data class PWRampConfigAdUnitRefresh(val type: RefreshType?, val rate: Int?)
