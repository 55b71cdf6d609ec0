/*
 * Checks that AdRequestBuilder merges three targeting sources into one request: the unit's array
 * targets joined with commas, the load's values turned into strings or comma-joined lists, and the
 * ConsentStore's targeting added last. A null value is left out entirely, as the key-set check at
 * the end confirms.
 */
package adnetwork

import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRequestBuilderTest {
    @Test
    fun mergesUnitLoadAndStoreTargeting() {
        // The store's pos clashes with the unit's pos so the test can show which source wins.
        val store = ConsentStore().setTargeting(mapOf("age" to "30", "pos" to "store"))
        val request = AdRequestBuilder().build(
            AdManagerAdRequest.Builder(),
            mapOf("pos" to arrayOf("top"), "tags" to arrayOf("a", "b")),
            mapOf("level" to 3, "list" to listOf("x", "y"), "none" to null),
            store,
        ).build()
        val targeting = request.customTargeting
        assertEquals("a,b", targeting.getString("tags"))
        assertEquals("3", targeting.getString("level"))
        assertEquals("x,y", targeting.getString("list"))
        assertEquals("30", targeting.getString("age"))
        // The store is added after the unit's targets, so its value wins.
        assertEquals("store", targeting.getString("pos"))
        assertEquals(setOf("tags", "level", "list", "age", "pos"), targeting.keySet())
    }
}
