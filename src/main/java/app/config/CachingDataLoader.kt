/*
 * Serves config from a cached value when one exists, and otherwise from the primary loader. On a
 * cache hit, the handler gets the cached text at once with eof false. The optional fallback loader
 * then refreshes the cache in the background and never reaches the handler. On a miss, the primary
 * result is stored in the cache, null included, and then passed to the handler unchanged.
 * Callbacks go through companion functions that reach the loader only through a weak reference.
 */
package app.config

import app.logging.LogDispatcher
import app.logging.LogEvent
import app.logging.LogEventType
import java.lang.ref.WeakReference

class CachingDataLoader(
    private val fileCache: CachedValue,
    private val dataLoader: DataLoader,
    private val fallbackLoader: DataLoader?
) : DataLoader {

    override fun load(handler: (contents: String?, eof: Boolean) -> Unit) {
        // If the loader is collected before a primary callback runs, the cache write is skipped
        // but the handler still runs.
        val weakThis = WeakReference(this)

        if (fileCache.get() != null) {
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigDataLoadingCacheUse))
            handler(fileCache.get(), false)
            fallbackLoader?.load { contents, eof ->
                onCacheUpdate(weakThis, contents, eof)
            }
            return
        }

        dataLoader.load { contents, eof ->
            onLoadComplete(weakThis, handler, contents, eof)
        }
    }

    // Kept outside the instance so that pending callbacks hold the loader only weakly.
    private companion object {
        fun onLoadComplete(
            weakThis: WeakReference<CachingDataLoader>,
            handler: (contents: String?, eof: Boolean) -> Unit,
            contents: String?,
            eof: Boolean
        ) {
            // Null contents are stored too, so a failed primary load clears the cache.
            weakThis.get()?.fileCache?.setContents(contents)
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigDataLoadingCacheUpdate))
            handler(contents, eof)
        }

        fun onCacheUpdate(
            weakThis: WeakReference<CachingDataLoader>,
            contents: String?,
            eof: Boolean
        ) {
            // A failed refresh (null contents) keeps the cached config; a loaded one replaces it
            // if the loader still exists.
            if (contents == null) return
            weakThis.get()?.fileCache?.setContents(contents)
            LogDispatcher.dispatch(LogEvent(LogEventType.ConfigDataLoadingCacheUpdate))
        }
    }
}
