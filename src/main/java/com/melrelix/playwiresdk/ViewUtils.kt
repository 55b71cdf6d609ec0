/*
 * Android helpers for converting dp to pixels, ad revenue micros to units, prefixed random IDs,
 * and forcing a view to an exact size.
 */
package com.melrelix.playwiresdk

import android.content.Context
import android.util.TypedValue
import android.view.View
import com.google.android.gms.ads.AdValue
import java.util.UUID

fun Number.dpToPx(context: Context): Int {
    val pixels = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(), context.resources.displayMetrics
    )
    // Truncates toward zero, e.g. 1.5 px becomes 1.
    return pixels.toInt()
}

/**
 * Micros are millionths, e.g. 2500000 gives 2.5.
 */
val AdValue.valueUnits get() = valueMicros.toDouble() / 1000000

fun generateUniqueId(prefix: String): String {
    return "${prefix}_${UUID.randomUUID()}"
}

/**
 * Both sizes are in dp and are applied as EXACTLY specs.
 */
fun View.remeasureView(withWidth: Int, withHeight: Int) {
    this.measure(
        View.MeasureSpec.makeMeasureSpec(withWidth.dpToPx(this.context), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(withHeight.dpToPx(this.context), View.MeasureSpec.EXACTLY)
    )

    this.invalidate()
}
