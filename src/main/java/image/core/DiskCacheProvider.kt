/*
 * Lazily builds one disk cache in an "image_cache" folder under the image cache directory and
 * returns that same instance on every later call.
 */
package image.core

import android.content.Context
import app.cache.DiskCache

/**
 * Provides disk cache for images
 */
object DiskCacheProvider {
    private var diskCache: DiskCache? = null

    /**
     * Synchronized so that concurrent first calls build only one cache.
     */
    @Synchronized
    fun getDiskCache(context: Context): DiskCache {
        return diskCache ?: createDiskCache(context).also { diskCache = it }
    }

    private fun createDiskCache(context: Context): DiskCache {
        val cacheDir = ImageUtils.cacheDirectory(context).resolve("image_cache")

        return DiskCache.Builder()
            .directory(cacheDir)
            .build()
    }
}
