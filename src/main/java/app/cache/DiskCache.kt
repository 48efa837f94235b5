/*
 * Declares a disk cache whose entries each have a data path and a metadata path. Entries are read
 * through a Snapshot and written through an Editor that finishes with commit, which returns a
 * Snapshot, or with abort. The Builder takes a directory and a size rule, and build turns that
 * rule into one byte size for a RealDiskCache.
 */
package app.cache

import android.os.StatFs
import java.io.Closeable
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toOkioPath

/**
 * Cache for storing entries on disk
 */
interface DiskCache {

    /** Get or put cache entries given a key */
    fun get(key: String): Snapshot?
    fun edit(key: String): Editor?

    fun getFileSystem(): FileSystem

    /** A read handle on a cache entry */
    @Suppress("EXPERIMENTAL_API_USAGE")
    interface Snapshot : Closeable {

        /** Path to the cached data */
        val data: Path

        /** Path to the entry's metadata */
        val metadata: Path

        /** Opens an editor for this entry */
        fun edit(): Editor?
    }

    /** Writes both the metadata and the data of a cache entry */
    @Suppress("EXPERIMENTAL_API_USAGE")
    interface Editor {

        val metadata: Path
        val data: Path

        fun commit(): Snapshot
        fun abort()
    }

    class Builder {

        private var directory: Path? = null
        private var fileSystem: FileSystem = FileSystem.SYSTEM
        /**
         * By default the size is a share of the volume, so build queries disk capacity unless
         * maxSizeBytes is called.
         */
        private var percent: Double = 0.02
        private var minSize: Long = 10L * 1024 * 1024
        private var maxSize: Long = 250L * 1024 * 1024
        private var fixedSize: Long = 0
        private var ioDispatcher: CoroutineDispatcher = Dispatchers.IO

        fun directory(directory: File) = directoryPath(directory.toOkioPath())

        fun directoryPath(directory: Path) = apply {
            this.directory = directory
        }

        /**
         * Whichever of maxSizeBytes and maxSizePercent runs last decides, because each clears the
         * value the other sets.
         */
        fun maxSizeBytes(size: Long) = apply {
            require(size > 0) { "size must be > 0." }
            this.percent = 0.0
            this.fixedSize = size
        }

        fun maxSizePercent(percent: Double) = apply {
            require(percent in 0.0..1.0) { "size must be in the range [0.0, 1.0]." }
            this.fixedSize = 0
            this.percent = percent
        }

        fun build(): DiskCache {
            val directory = checkNotNull(directory) { "directory == null" }
            val size =
                if (percent > 0.0) {
                    try {
                        // mkdir creates the directory if it is absent, so StatFs has a real path
                        // to query. For example, 2% of a 64 GiB volume is about 1.28 GiB, which is
                        // cut to 250 MiB, and 2% of 256 MiB is about 5 MiB, which is raised to 10
                        // MiB.
                        val statFs = StatFs(directory.toFile().apply { mkdir() }.absolutePath)
                        val computedSize = percent * statFs.blockCountLong * statFs.blockSizeLong
                        computedSize.toLong().coerceIn(minSize, maxSize)
                    } catch (e: Exception) {
                        minSize
                    }
                } else {
                    fixedSize
                }
            return RealDiskCache(size, directory, fileSystem, ioDispatcher)
        }
    }

}
