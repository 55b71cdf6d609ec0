package app.config

class PersistentCachedValue(
    private val filename: String,
    private val cacheStorage: CacheStorage
) : CachedValue {

    /**
     * A read failure starts with no contents instead of failing construction.
     */
    private var contents: String? = try {
        cacheStorage.read(filename)
    } catch (e: Exception) {
        null
    }

    override fun setContents(c: String?) {
        try {
            // Memory is updated before storage, so get() returns c even if the write or delete
            // throws.
            contents = c
            if (c == null) {
                cacheStorage.delete(filename)
            } else {
                cacheStorage.write(filename, c)
            }
        } catch (e: Exception) {
        }
    }

    override fun get(): String? = contents
}
