/*
 * Adapts Coil's memory cache to Picasso's Cache interface, so both libraries share one bitmap
 * store. Every call goes through the loader. If that loader has no memory cache, reads return null
 * or 0 and writes do nothing.
 */
package app.core

import android.graphics.Bitmap
import coil.ImageLoader
import coil.memory.MemoryCache
import com.squareup.picasso.Cache

class CoilPicassoCache(private val imageLoaderLazy: Lazy<ImageLoader>): Cache {
    /**
     * A getter rather than a stored field, so the loader is created on first cache use, not when
     * this object is constructed.
     */
    private val imageLoader: ImageLoader get() = imageLoaderLazy.value
    override fun maxSize(): Int = imageLoader.memoryCache?.maxSize ?: 0

    override fun set(key: String, bitmap: Bitmap) {
        imageLoader.memoryCache?.set(MemoryCache.Key(key), MemoryCache.Value(bitmap))
    }

    override fun clear() {
        imageLoader.memoryCache?.clear()
    }

    override fun get(key: String): Bitmap? {
        return imageLoader.memoryCache?.get(MemoryCache.Key(key))?.bitmap
    }

    override fun size(): Int = imageLoader.memoryCache?.size ?: 0

    /**
     * Drops every cached image whose key starts with the given prefix.
     */
    override fun clearKeyUri(keyPrefix: String) {
        // filter copies the matching keys into a list first, so removals run after iteration over
        // the key set is done. Matching is a plain string prefix test.
        val memoryCache = imageLoader.memoryCache ?: return
        memoryCache.keys.filter { it.key.startsWith(keyPrefix) }.forEach { memoryCache.remove(it) }
    }
}
