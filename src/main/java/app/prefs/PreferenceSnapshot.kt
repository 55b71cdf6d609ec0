/*
 * Builds a map of all stored preferences, keeping only allowedKeys when that set is non-null and
 * turning set values into lists.
 */
package app.prefs

import android.content.SharedPreferences

internal class PreferenceSnapshot(
    private val prefs: SharedPreferences,
    private val allowedKeys: Set<String>?
) {

    @Suppress("UNCHECKED_CAST")
    fun getFilteredPreferences(): Map<String, Any?> {
        return prefs.all
            .filter { allowedKeys?.contains(it.key) ?: true }
            .mapValues {
                it.value?.let {
                    if (it is Set<*>) it.toList() else it
                }
            }
    }

}
