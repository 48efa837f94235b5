package androidx.work.impl

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.impl.utils.migrateLegacyIdGenerator
import androidx.work.impl.utils.migrateLegacyPreferences

/** Creates the `Preference` table and moves legacy preference and id generator data into it. */
class Migration9To10(private val context: Context) : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets creation be skipped when the table is already present.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` " +
                "INTEGER, PRIMARY KEY(`key`))"
        )
        // The table must exist before the legacy data below is moved into it.
        migrateLegacyPreferences(context, db)
        migrateLegacyIdGenerator(context, db)
    }
}
