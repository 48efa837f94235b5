package image.core

import coil.decode.ExifOrientationPolicy

/**
 * Advanced configuration options for the image loading pipeline.
 *
 * These options control specialized aspects of the image loading system
 * such as caching behavior, network awareness, and bitmap processing.
 */
class LoaderOptions(
    /** Whether to include the file's last-modified timestamp in disk cache keys. */
    val addLastModifiedToFileCacheKey: Boolean = true,

    /** Whether to observe network connectivity changes for image loading decisions. */
    val networkObserverEnabled: Boolean = true,

    /** Whether to respect HTTP cache headers. */
    val respectCacheHeaders: Boolean = true,

    /** Maximum number of concurrent bitmap decoding operations. */
    val bitmapFactoryMaxParallelism: Int = 4,

    /** Policy for EXIF orientation metadata processing. */
    val bitmapFactoryExifOrientationPolicy: ExifOrientationPolicy = ExifOrientationPolicy.RESPECT_PERFORMANCE,
)
