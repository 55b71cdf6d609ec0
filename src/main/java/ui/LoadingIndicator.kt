package ui

import android.content.Context
import android.widget.ProgressBar

/**
 * The overlay's spinner, shown while the ad content loads.
 */
class LoadingIndicator(context: Context) : ProgressBar(context)
