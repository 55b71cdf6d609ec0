/*
 * Keeps key-values in insertion order. getTargeting hands out a copy, so callers can't change the
 * store through it, and setting from another store copies that store's current values.
 */
package adnetwork

/**
 * A store of targeting key-values. Setting adds to the stored values; a key set again takes the
 * new value.
 */
class ConsentStore {
    private val values = LinkedHashMap<String, String>()

    fun setTargeting(targeting: Map<String, String>?): ConsentStore {
        targeting?.let { values.putAll(it) }
        return this
    }

    fun setTargeting(other: ConsentStore): ConsentStore = setTargeting(other.getTargeting())

    fun clear() {
        values.clear()
    }

    fun getTargeting(): Map<String, String> = LinkedHashMap(values)
}
