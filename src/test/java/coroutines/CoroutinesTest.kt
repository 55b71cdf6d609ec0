/*
 * Tests two helpers: the channel builder, which takes its buffer settings from a block, and
 * unwrapCancellationException, which strips cancellation wrappers to reach the cause beneath them.
 */
package coroutines

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class CoroutinesTest {
    @Test
    fun channelIsBuiltFromItsSettings() = runBlocking {
        // Capacity 2 with DROP_OLDEST: sending 1, 2 and 3 never suspends and 1 is dropped, leaving
        // 2 and 3.
        val handle = channel { capacity = 2; onBufferOverflow = BufferOverflow.DROP_OLDEST }
        listOf(1, 2, 3).forEach { handle.send(it) }
        handle.close()
        assertEquals(listOf(2, 3), handle.toList())
    }

    @Test
    fun cancellationIsUnwrappedToItsCause() {
        val cause = IllegalStateException()
        // Two nested cancellations unwrap to the innermost cause; a cancellation without a cause,
        // and any other exception, come back unchanged.
        assertSame(cause, CancellationException().apply { initCause(CancellationException().apply { initCause(cause) }) }.unwrapCancellationException())
        val bare = CancellationException()
        assertSame(bare, bare.unwrapCancellationException())
        assertSame(cause, cause.unwrapCancellationException())
    }
}
