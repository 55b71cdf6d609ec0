package pool

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray

internal abstract class ObjectPool<T : Any>(private val capacity: Int) : Disposable {

    init {
        require(capacity > 0) { "capacity should be positive but it is $capacity" }
        require(capacity <= MAX_CAPACITY) { "capacity should be less or equal to $MAX_CAPACITY but it is $capacity" }
    }

    /**
     * Bits:
     * - 0-31  (32): top index, 0 -- no item;
     * - 32-63 (32): version, bumped on every pop;
     */
    @Volatile
    private var top: Long = 0L

    /**
     * For capacity 3: 3*4-1=11, highestOneBit gives 8, and 8*2=16. That yields 17 slots, with
     * index 0 unused.
     */
    private val maxIndex = (Integer.highestOneBit(capacity * 4 - 1) * 2)
    private val shift = Integer.numberOfLeadingZeros(maxIndex) + 1
    private val slots = AtomicReferenceArray<Any>(maxIndex + 1)
    private val next = IntArray(maxIndex + 1)

    // Unlinks the top index and bumps the version; returns 0 when the pool is empty
    private fun popIndex(): Int {
        while (true) {
            val top = this.top
            if (top == 0L) return 0
            val topIndex = (top and 0xFFFFFFFFL).toInt()
            if (topIndex == 0) return 0
            // Swaps the low 32 bits for the next index and adds one to the version. Example:
            // version 2, index 5, next 3 gives version 3, index 3.
            val update = top - topIndex + next[topIndex] + (1L shl 32)
            // The version bump makes this CAS fail if the top was popped and restored in between.
            if (topUpdater.compareAndSet(this, top, update)) {
                return topIndex
            }
        }
    }


    /**
     * Puts [instance] back into the pool. A slot is picked by the instance's identity hash, trying
     * up to [PROBE_COUNT] slots; when all are taken the instance is handed to onRecycle instead.
     */
    fun recycle(instance: T) {
        var index = ((System.identityHashCode(instance) * MAGIC) ushr shift) + 1
        repeat(PROBE_COUNT) {
            if (slots.compareAndSet(index, null, instance)) {
                pushTop(index)
                return
            }
            if (--index == 0) index = maxIndex
        }
        onRecycle(instance)
    }

    // Links index on top of the stack; the version stays, as only pops bump it.
    private fun pushTop(index: Int) {
        require(index > 0) { "index should be positive" }
        while (true) {
            val top = this.top
            next[index] = (top and 0xFFFFFFFFL).toInt()
            val update = (top and 0xFFFFFFFFL.inv()) or index.toLong()
            if (topUpdater.compareAndSet(this, top, update)) return
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun borrow(): T? {
        val index = popIndex()
        if (index == 0) return null
        // Nulling the slot drops the pool's reference and hands the instance to one caller only.
        return slots.getAndSet(index, null) as T?
    }

    protected open fun onRecycle(instance: T) {
    }

    /**
     * Drains the pool until it is empty, passing each instance to onRecycle.
     */
    final override fun dispose() {
        while (true) {
            val instance = borrow() ?: break
            onRecycle(instance)
        }
    }

    companion object {
        private const val MAX_CAPACITY = 536870911
        private const val PROBE_COUNT = 8
        // 2^32 divided by the golden ratio: spreads identity hashes over the top bits.
        private const val MAGIC = -0x61c88647
        private val topUpdater = AtomicLongFieldUpdater.newUpdater(ObjectPool::class.java, "top")
    }
}
