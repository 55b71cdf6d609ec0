/*
 * Maps each config network type to an adapter class name. Because the when is exhaustive, a new
 * constant won't compile until it is given a class name.
 */
package app.config

/**
 * The network types a config can name; each is served by the adapter class that className gives,
 * created by reflection at initialization.
 */
enum class NetworkType {
    Mock,
    Vast,
    VastGam;

    fun className(): String = when (this) {
        Mock -> "app.adnetwork.SdkInitializer"
        Vast -> "com.melrelix.playwiremobile_vast.SdkInitializer"
        VastGam -> "com.melrelix.playwiremobile_vastgam.SdkInitializer"
    }
}
