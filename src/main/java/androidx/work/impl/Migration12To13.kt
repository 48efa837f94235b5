package androidx.work.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * A [Migration] to bring the WorkDatabase's WorkSpec table to VERSION_13. This Migration addresses
 * the NOT NULL constraint on the WorkSpec table.
 */
object Migration12To13 : Migration(12, 13) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Backfills NULLs in both columns so existing rows satisfy the NOT NULL constraint.
        db.execSQL(
            "UPDATE workspec SET required_network_type = " +
                "0 WHERE required_network_type IS NULL "
        )
        db.execSQL("UPDATE workspec SET content_uri_triggers = x'' WHERE content_uri_triggers is NULL")
    }
}
