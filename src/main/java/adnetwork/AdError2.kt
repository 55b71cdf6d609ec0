package adnetwork

/**
 * An ad load or show error reported by a network adapter.
 */
class AdError2(message: String?) : Error(message)
