/*
 * Holds a network's type, with a Mock preset of the Mock type.
 */
package app.config

data class NetworkConfig(
    val type: NetworkType,
) {
    companion object {
        val Mock = NetworkConfig(NetworkType.Mock)
    }
}
