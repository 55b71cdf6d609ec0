package app.ads

/**
 * Loads the ad of one unit through one of its networks; the network's AdLoaderCallbacks for it
 * show the ad.
 */
class AdLoader(val settings: AdUnitSettings)
