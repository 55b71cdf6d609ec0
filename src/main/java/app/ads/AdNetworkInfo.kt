package app.ads

/**
 * The configured network, by its name in the config, that a unit's network is initialized from.
 */
class AdNetworkInfo(val name: String)
