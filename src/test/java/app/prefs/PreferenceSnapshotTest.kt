/*
 * Checks PreferenceSnapshot's key filter: a string set comes back as a list, and allowed keys that
 * are absent are skipped. A null filter keeps every key, and an empty filter keeps none.
 */
package app.prefs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceSnapshotTest {
    @Test
    fun keepsAllowedKeysWithSetsAsLists() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("snapshot", 0)
        // commit writes synchronously, so the values are there when the snapshots are taken.
        prefs.edit().putString("name", "Ada").putStringSet("tags", setOf("x")).putInt("age", 36).commit()
        assertEquals(mapOf("name" to "Ada", "tags" to listOf("x")), PreferenceSnapshot(prefs, setOf("name", "tags", "missing")).getFilteredPreferences())
        assertEquals(mapOf("name" to "Ada", "tags" to listOf("x"), "age" to 36), PreferenceSnapshot(prefs, null).getFilteredPreferences())
        assertEquals(emptyMap<String, Any?>(), PreferenceSnapshot(prefs, emptySet()).getFilteredPreferences())
    }
}
