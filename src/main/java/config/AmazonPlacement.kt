package config

/** The Amazon slot of a Ramp bid ("params.adUnitId" in the JSON). */
internal data class AmazonPlacement(val placementId: String)
