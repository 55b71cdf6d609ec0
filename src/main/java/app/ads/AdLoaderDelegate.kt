/*
 * Both callbacks receive the loader, so one delegate can serve several loaders.
 */
package app.ads

/**
 * Told when a loader's ad has been displayed and when it has been closed.
 */
interface AdLoaderDelegate {
    fun onAdDisplayed(loader: AdLoader)
    fun onAdClosed(loader: AdLoader)
}
