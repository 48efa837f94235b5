package androidx.work.impl

import androidx.work.Logger

/**
 * The Suffixes to [WorkDatabase] file paths. [androidx.room.RoomDatabase] in WAL (write-ahead
 * logging) mode creates suffixed files for the "main" WorkDatabase.
 */
val SUFFIXES =
    arrayOf(
        "-journal",
        "-shm",
        "-wal"
    )

/**
 * Built with Logger.tagWithPrefix so this tag carries the shared WorkManager log prefix.
 */
val TAG = Logger.tagWithPrefix("WrkDbPathHelper")
