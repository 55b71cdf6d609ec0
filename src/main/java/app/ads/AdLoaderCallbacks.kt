/*
 * Pairs one AdLoader with one AdNetwork; the delegate is nullable and replaceable, so it may be
 * unset when show runs.
 */
package app.ads

import android.app.Activity
import app.sdk.AdNetwork

/**
 * A network's binding of a loader: shows the loaded ad and reports to the delegate.
 */
interface AdLoaderCallbacks {
    val adLoader: AdLoader
    val network: AdNetwork
    var delegate: AdLoaderDelegate?
    fun show(activity: Activity)
}
