package adnetwork

/**
 * An ad load or show error reported by a network adapter.
 */
class AdNetworkError(message: String?) : Error(message)
