/*
 * A single cached string that can be set to null and read as null.
 */
package app.config

interface CachedValue {
    fun get(): String?
    fun setContents(value: String?)
}
