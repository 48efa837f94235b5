package app.cache

import kotlinx.coroutines.CoroutineDispatcher
import okio.FileSystem
import okio.Path
import coil.disk.DiskCache as CoilDiskCache

/**
 * The DiskCache the Builder makes: Coil's LRU disk cache at [directory], capped at [maxSize] bytes,
 * with its cleanup run on [cleanupDispatcher].
 */
internal class RealDiskCache(
    maxSize: Long,
    directory: Path,
    fileSystem: FileSystem,
    cleanupDispatcher: CoroutineDispatcher,
) : DiskCache {

    private val cache: CoilDiskCache = CoilDiskCache.Builder()
        .directory(directory)
        .fileSystem(fileSystem)
        .maxSizeBytes(maxSize)
        .cleanupDispatcher(cleanupDispatcher)
        .build()

    override fun get(key: String): DiskCache.Snapshot? = cache.openSnapshot(key)?.let(::RealSnapshot)

    override fun edit(key: String): DiskCache.Editor? = cache.openEditor(key)?.let(::RealEditor)

    override fun getFileSystem(): FileSystem = cache.fileSystem

    private class RealSnapshot(private val snapshot: CoilDiskCache.Snapshot) : DiskCache.Snapshot {
        override val data: Path get() = snapshot.data
        override val metadata: Path get() = snapshot.metadata

        override fun edit(): DiskCache.Editor? = snapshot.closeAndOpenEditor()?.let(::RealEditor)

        override fun close() = snapshot.close()
    }

    private class RealEditor(private val editor: CoilDiskCache.Editor) : DiskCache.Editor {
        override val metadata: Path get() = editor.metadata
        override val data: Path get() = editor.data

        // The entry was just written, so it can be read back unless another edit removed it.
        override fun commit(): DiskCache.Snapshot =
            RealSnapshot(checkNotNull(editor.commitAndOpenSnapshot()) { "entry removed during commit" })

        override fun abort() = editor.abort()
    }
}
