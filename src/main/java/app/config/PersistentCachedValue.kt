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

    override fun setContents(value: String?) {
        try {
            // Memory is updated before storage, so get() returns value even if the write or delete
            // throws.
            contents = value
            if (value == null) {
                cacheStorage.delete(filename)
            } else {
                cacheStorage.write(filename, value)
            }
        } catch (e: Exception) {
        }
    }

    override fun get(): String? = contents
}
