/*
 * Keeps each cache entry as a file named by filename inside cacheDir. A write replaces the whole
 * file, and a read returns null when the file is absent.
 */
package app.config

import java.io.File

class FileCacheStorage(private val cacheDir: File) : CacheStorage {

    override fun write(filename: String, contents: String) {
        val file = File(cacheDir, filename)
        file.writeText(contents)
    }

    override fun delete(filename: String) {
        val file = File(cacheDir, filename)
        // The result of delete is ignored, so a missing file does not count as an error.
        file.delete()
    }

    override fun read(filename: String): String? {
        val file = File(cacheDir, filename)
        if (!file.exists()) return null
        return file.bufferedReader().use { it.readText() }
    }
}
