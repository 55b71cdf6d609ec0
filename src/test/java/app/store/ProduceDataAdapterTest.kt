/*
 * Checks that ProduceDataAdapter runs its lambda with the given scope as receiver, passing null
 * through as null.
 */
package app.store

import app.data.DataScope
import org.junit.Assert.assertEquals
import org.junit.Test

class ProduceDataAdapterTest {
    @Test
    fun theScopeBecomesTheReceiver() {
        val scope = object : DataScope {}
        val adapter = ProduceDataAdapter { this }
        assertEquals(scope, adapter.produce(scope, null))
        assertEquals(null, adapter.produce(null, null))
    }
}
