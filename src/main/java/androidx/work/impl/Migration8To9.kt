package androidx.work.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration that adds a `run_in_foreground` column to [WorkSpec] table. This column is not
 * nullable. Existing rows are set to false.
 */
object Migration8To9 : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // SQLite stores booleans as integers, so DEFAULT 0 leaves existing rows false.
        db.execSQL("ALTER TABLE workspec ADD COLUMN `run_in_foreground` INTEGER NOT NULL DEFAULT 0")
    }
}
