package adnetwork

/**
 * A loaded ad (or bid) of one network: the network's own ad object and its price, when known.
 */
data class AdContent(val type: AdNetworkType, val adObject: Any, val price: Double?)
