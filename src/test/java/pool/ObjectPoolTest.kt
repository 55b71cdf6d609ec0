/*
 * Checks that dispose hands each pooled instance to onRecycle exactly once, even when more were
 * recycled than the pool was built for.
 */
package pool

import org.junit.Assert.assertEquals
import org.junit.Test

class ObjectPoolTest {
    @Test
    fun disposeDrainsEveryPooledInstanceOnce() {
        val recycled = mutableListOf<Int>()
        // Built with 2, yet five values are recycled; all five must still reach onRecycle, in any
        // order.
        val pool = object : ObjectPool<Int>(2) {
            override fun onRecycle(instance: Int) { recycled += instance }
        }
        (1..5).map { it * 1000 }.forEach(pool::recycle)
        pool.dispose()
        assertEquals(listOf(1000, 2000, 3000, 4000, 5000), recycled.sorted())
        // A second dispose finds nothing left to hand over.
        pool.dispose()
        assertEquals(5, recycled.size)
    }
}
