/*
 * Text storage keyed by file name, whose read result is nullable.
 */
package app.config

interface CacheStorage {
    fun write(filename: String, contents: String)
    fun delete(filename: String)
    fun read(filename: String): String?
}
