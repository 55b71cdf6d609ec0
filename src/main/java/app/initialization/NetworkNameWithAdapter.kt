/*
 * Pairs a network's config name with its adapter, which is null when loading failed.
 */
package app.initialization

import app.adapter.AdSdk

data class NetworkNameWithAdapter(val networkName: String, val adapter: AdSdk?)
