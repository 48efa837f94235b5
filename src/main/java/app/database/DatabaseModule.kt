/*
 * Builds the app's Room database and upgrades stored schemas step by step from version 1 up to
 * version 24. provideDatabase registers one Migration object for each consecutive version pair,
 * and Room applies them in sequence when it opens an older file. Each migration reads a private
 * property whose getter builds a new Migration on every access. Steps 1 to 11 are written out by
 * hand with explicit transaction calls, while steps 11 to 24 go through the migrate helper at the
 * bottom. The two DAO properties are looked up through Koin rather than taken from the built
 * database.
 */
package app.database

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dao.MemberDao
import app.dao.NightlightDao
import co.vallenor.rest.data.db.RHBDatabase
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Implementing KoinComponent is what lets the property getters below call get() to look up DAOs
 * from the Koin container.
 */
object DatabaseModule : KoinComponent {

    /**
     * Passing applicationContext means the database keeps the application context rather than
     * whichever context the caller handed in. The list must form an unbroken chain 1→2→…→24,
     * because Room can only upgrade along registered steps. If a step is missing, opening a file
     * at an older version fails unless some fallback is configured elsewhere.
     */
    fun provideDatabase(context: Context): RHBDatabase {
        return Room.databaseBuilder(context.applicationContext, RHBDatabase::class.java, "hatch-baby-rest")
            .addMigrations(
                migration1To2,
                migration2To3,
                migration3To4,
                migration4To5,
                migration5To6,
                migration6To7,
                migration7To8,
                migration8To9,
                migration9To10,
                migration10To11,
                migration11To12,
                migration12To13,
                migration13To14,
                migration14To15,
                migration15To16,
                migration16To17,
                migration17To18,
                migration18To19,
                migration19To20,
                migration20To21,
                migration21To22,
                migration22To23,
                migration23To24
            )
            .build()
    }

    /**
     * Each read asks Koin again, so a NightlightDao definition must be registered before this
     * property is first used.
     */
    val nightlightDao: NightlightDao get() = get()
    /**
     * Resolved through Koin on every access, the same way as nightlightDao.
     */
    val memberDao: MemberDao get() = get()

    /**
     * Dropping with IF EXISTS lets this step succeed even when either table was never created.
     */
    private val migration1To2 get() = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Both drops sit between beginTransaction and setTransactionSuccessful, so
            // endTransaction commits them together.
            database.beginTransaction()
            database.execSQL("DROP TABLE IF EXISTS ages")
            database.execSQL("DROP TABLE IF EXISTS tags")
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration2To3 get() = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // The cache is keyed by category, so it holds one row per category.
            database.execSQL("CREATE TABLE content_cache (category TEXT PRIMARY KEY NOT NULL, color INTEGER NULL, localColor INTEGER NULL, sound INTEGER NULL, localSound INTEGER NULL, windDown INTEGER NULL,localWindDown INTEGER NULL)")
            // This recreates tags, which the previous step dropped, now with a category column.
            database.execSQL("CREATE TABLE tags (id INTEGER PRIMARY KEY NOT NULL, text TEXT NOT NULL, displayOrder INTEGER NOT NULL, category TEXT NOT NULL)")
            database.execSQL("CREATE TABLE content (id INTEGER PRIMARY KEY NOT NULL, title TEXT NOT NULL, tagIds TEXT NOT NULL, imageUrl TEXT NOT NULL, description TEXT NOT NULL, isHidden INTEGER NOT NULL, isNewItem INTEGER NOT NULL, isAlarmOnly INTEGER NOT NULL, displayOrder INTEGER NOT NULL, author TEXT NULL, narrator TEXT NULL, mp3Url TEXT NULL, wavUrl TEXT NULL, red INTEGER NULL, blue INTEGER NULL, green INTEGER NULL, white INTEGER NULL, colorHex TEXT NULL, duration INTEGER NULL, tier TEXT NOT NULL, extent TEXT NOT NULL, category TEXT NOT NULL, type TEXT NOT NULL)")
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration3To4 get() = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            database.execSQL("ALTER TABLE members ADD COLUMN debug_mode TEXT NULL")
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration4To5 get() = object : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            database.execSQL("ALTER TABLE tags ADD COLUMN detail TEXT NULL")
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration5To6 get() = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            database.execSQL("ALTER TABLE tags ADD COLUMN alarmOnly INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE content ADD COLUMN mixIds TEXT NOT NULL DEFAULT ''")
            // Clearing the cache here runs after the two new columns are added; existing tags rows
            // get alarmOnly 0 and existing content rows get mixIds set to an empty string.
            database.execSQL("DELETE FROM content_cache") // Force refresh of content cache
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration6To7 get() = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // The composite primary key allows at most one row per member, device address and
            // event name.
            database.execSQL("CREATE TABLE pending_one_time_event (memberId INTEGER NOT NULL, macAddress TEXT NOT NULL, eventName TEXT NOT NULL,PRIMARY KEY (memberId, macAddress, eventName))")

            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration7To8 get() = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // trimMargin strips each line up to and including the leading '|', so the SQL reaches
            // SQLite without the source indentation.
            database.execSQL("""CREATE TABLE IF NOT EXISTS `AlreVia` (
                    |`id` TEXT NOT NULL, 
                    |`name` TEXT, 
                    |`macAddress` TEXT NOT NULL, 
                    |`product` TEXT NOT NULL, 
                    |`days` INTEGER NOT NULL, 
                    |`hour` INTEGER NOT NULL, 
                    |`minute` INTEGER NOT NULL, 
                    |`enabled` INTEGER NOT NULL, 
                    |PRIMARY KEY(`id`))""".trimMargin())
            // Both indexes use IF NOT EXISTS, like the table, so running this step over a schema
            // that already has them does not fail.
            database.execSQL("""
                CREATE INDEX IF NOT EXISTS `index_AlreVia_macAddress`
                ON `AlreVia` (`macAddress`)
                    """.trimIndent()
            )
            database.execSQL("""
                CREATE INDEX IF NOT EXISTS `index_AlreVia_product` 
                ON `AlreVia` (`product`)
                    """.trimIndent()
            )
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration8To9 get() = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // Both new columns are nullable, so existing content rows read them back as NULL until
            // they are rewritten.
            database.execSQL("ALTER TABLE content ADD COLUMN libraryVersionDateAsString TEXT")
            database.execSQL("ALTER TABLE content ADD COLUMN libraryVersion INTEGER")
            database.execSQL("DELETE FROM content_cache") // Force refresh of content cache
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration9To10 get() = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            // With the empty-string default, the ALTER can add a NOT NULL column to a table that
            // already has rows.
            database.execSQL("ALTER TABLE content ADD COLUMN altTagIds TEXT NOT NULL DEFAULT ''")
            database.execSQL("CREATE TABLE IF NOT EXISTS alt_tags (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            database.execSQL("DELETE FROM content_cache") // Force refresh of content cache
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    private val migration10To11 get() = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.beginTransaction()
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_content_duration` ON `content` (`duration`)")
            // The primary key (contentId, macAddress) keeps a single history row per content item
            // per device, carrying its count and last-played value.
            database.execSQL("CREATE TABLE IF NOT EXISTS `play_history` (`contentId` INTEGER NOT NULL, `macAddress` TEXT NOT NULL, `lastPlayed` INTEGER NOT NULL, `playedCount` INTEGER NOT NULL, PRIMARY KEY(`contentId`, `macAddress`))")
            // Because macAddress leads this index, it can serve lookups filtered by device that
            // also sort or range on lastPlayed.
            database.execSQL("CREATE INDEX IF NOT EXISTS `lastPlayedByDevice` ON `play_history` (`macAddress`, `lastPlayed`)")
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }

    /**
     * From this step on, migrations use the migrate helper, so execSQL in these blocks runs on the
     * SupportSQLiteDatabase receiver.
     */
    private val migration11To12 get() = migrate(11, 12) {
        // content_id refers to content.id with NO ACTION on update and delete, so neither side's
        // changes cascade to the other.
        execSQL("CREATE TABLE IF NOT EXISTS `content_series` (`content_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `ordinal` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `narrator` TEXT, `author` TEXT, `red` INTEGER, `blue` INTEGER, `green` INTEGER, `white` INTEGER, `colorHex` TEXT, `sixCharacterColor` TEXT, `duration` INTEGER, `imageUrl` TEXT, `mp3Url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`content_id`) REFERENCES `content`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
        execSQL("CREATE INDEX IF NOT EXISTS `index_content_series_content_id` ON `content_series` (`content_id`)")
        execSQL("DELETE FROM content_cache") // Force refresh of content cache
        // content is emptied after content_series exists; the new table starts with no rows, so no
        // series row points at a deleted content row.
        execSQL("DELETE FROM content")  // Purge current content
    }

    private val migration12To13 get() = migrate(12, 13) {
        // One row per device address; phase may be NULL and years is required.
        execSQL("CREATE TABLE IF NOT EXISTS `lorvoTixInfo` (`macAddress` TEXT NOT NULL, `phase` TEXT, `years` INTEGER NOT NULL, PRIMARY KEY(`macAddress`))")
    }

    private val migration13To14 get() = migrate(13, 14) {
        // The cache is rebuilt keyed by product instead of category. None of the rows in
        // content_cache, content or tags survive this step, because each table is dropped and
        // recreated empty.
        execSQL("DROP TABLE content_cache")
        execSQL("CREATE TABLE content_cache (product TEXT PRIMARY KEY NOT NULL, color INTEGER NULL, localColor INTEGER NULL, sound INTEGER NULL, localSound INTEGER NULL, windDown INTEGER NULL,localWindDown INTEGER NULL)")
        execSQL("DROP TABLE content")
        // Compared with the version 3 table, this definition replaces category with products and
        // includes the columns added in steps 5–6, 8–9 and 9–10.
        execSQL("CREATE TABLE content (id INTEGER PRIMARY KEY NOT NULL, title TEXT NOT NULL, tagIds TEXT NOT NULL, imageUrl TEXT NOT NULL, description TEXT NOT NULL, isHidden INTEGER NOT NULL, isNewItem INTEGER NOT NULL, isAlarmOnly INTEGER NOT NULL, displayOrder INTEGER NOT NULL, author TEXT NULL, narrator TEXT NULL, mp3Url TEXT NULL, wavUrl TEXT NULL, red INTEGER NULL, products TEXT NOT NULL, blue INTEGER NULL, green INTEGER NULL, white INTEGER NULL, colorHex TEXT NULL, duration INTEGER NULL, tier TEXT NOT NULL, extent TEXT NOT NULL, type TEXT NOT NULL, mixIds TEXT NOT NULL, libraryVersionDateAsString TEXT, libraryVersion INTEGER, altTagIds TEXT NOT NULL)")
        execSQL("DROP TABLE tags")
        // The new tags table has no category column but keeps detail and alarmOnly from earlier
        // steps.
        execSQL("""CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER NOT NULL, `text` TEXT NOT NULL, `detail` TEXT, `alarmOnly` INTEGER NOT NULL, `displayOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))""")
    }

    private val migration14To15 get() = migrate(14, 15) {
        // Clearing all three tables together leaves no content_series row pointing at a removed
        // content row.
        execSQL("DELETE FROM content_cache") // Force refresh of content cache
        execSQL("DELETE FROM content")
        execSQL("DELETE FROM content_series")
    }

    private val migration15To16 get() = migrate(15, 16) {
        // Matching on UPPER(eventName) makes the renames case-insensitive, and the ELSE branch
        // upper-cases every other name. For example, 'sleep_quiz' becomes 'RIOT_SLEEP_QUIZ' and
        // 'foo' becomes 'FOO'.
        execSQL("""UPDATE pending_one_time_event 
SET eventName = 
CASE UPPER(eventName)
    WHEN 'SLEEP_QUIZ' THEN 'RIOT_SLEEP_QUIZ'
    WHEN 'RESTORE_SLEEP_QUIZ' THEN 'RESTORE_BEDTIME_ROUTINE_QUIZ'
    WHEN 'RESTORE_ALARM_HW_ONBOARDING' THEN 'RESTORE_MORNING_ROUTINE_QUIZ'
    ELSE UPPER(eventName)
END   """)
    }

    private val migration16To17 get() = migrate(16, 17) {
        // The 'rest' default fills existing rows so the NOT NULL column can be added; the UPDATE
        // below then overwrites it from hardware.
        execSQL("ALTER TABLE `nightlights` ADD COLUMN `product` TEXT NOT NULL DEFAULT 'rest'")
        // This takes the text before the first '.' in hardware, so hardware '7.2' gives '7', which
        // maps to 'riot'. With no '.', instr returns 0, substr(hardware, 1, -1) yields an empty
        // string, and the row falls through to ELSE 'rest'.
        execSQL("""UPDATE nightlights SET product=CASE substr(hardware, 1, instr(hardware, ".") - 1) 
WHEN '3' THEN 'cyvoBex' 
WHEN '5' THEN 'restore' 
WHEN '6' THEN 'evvaVik' 
WHEN '7' THEN 'riot' 
WHEN '8' THEN 'riotPlus' 
ELSE 'rest' END""")
    }

    private val migration17To18 get() = migrate(17, 18) {
        // Both tables are dropped outright, so any member and baby rows from version 17 are lost
        // rather than copied.
        execSQL("DROP TABLE IF EXISTS babies")
        execSQL("DROP TABLE IF EXISTS members")
        execSQL("""CREATE TABLE IF NOT EXISTS `members` (
                    `id` INTEGER NOT NULL, 
                    `stage` INTEGER NOT NULL, 
                    `email` TEXT NOT NULL, 
                    `active` INTEGER NOT NULL, 
                    `timezone` TEXT NOT NULL, 
                    `screenName` TEXT, 
                    `last_name` TEXT, 
                    `first_name` TEXT, 
                    `signup_source` TEXT NOT NULL, 
                    `debug_mode` TEXT, 
                    `subscriber_id` INTEGER, 
                    `subscriber_expire_date` INTEGER, 
                    `subscriber_signup_date` INTEGER, 
                    `subscriber_expired` INTEGER, 
                    PRIMARY KEY(`id`)
                )""")

        // members is created first, so the table that babies' foreign key references already
        // exists.
        execSQL("""CREATE TABLE IF NOT EXISTS `babies` (
                    `id` INTEGER NOT NULL, 
                    `stage` INTEGER NOT NULL, 
                    `name` TEXT NOT NULL, 
                    `gender` TEXT, 
                    `due_date` INTEGER,
                    `birth_date` INTEGER,
                    `member_id` INTEGER NOT NULL,
                    `age_string` TEXT NOT NULL, 
                    `age_id` INTEGER, 
                    `age_url` TEXT, 
                    `age_text` TEXT, 
                    `age_name` TEXT, 
                    `age_max_stage` INTEGER, 
                    `age_min_stage` INTEGER, 
                    PRIMARY KEY(`id`), 
                    FOREIGN KEY(`member_id`) REFERENCES `members`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION
                )""")

        // The index on member_id covers lookups of babies by their owning member.
        execSQL("CREATE INDEX IF NOT EXISTS `index_babies_member_id` ON `babies` (`member_id`)")
    }

    private val migration18To19 get() = migrate(18, 19) {
        // Existing rows get NULL in the new birthDate column.
        execSQL("ALTER TABLE lorvoTixInfo ADD COLUMN birthDate INTEGER")
    }

    private val migration19To20 get() = migrate(19, 20) {
        // After this step no babies table exists, while the members table created in step 17–18
        // stays in place.
        execSQL("DROP TABLE IF EXISTS `babies`")
    }

    private val migration20To21 get() = migrate(20, 21) {
        // This builds on step 15–16: a row stored as 'RESTORE_ALARM_HW_ONBOARDING' at version 15
        // becomes 'RESTORE_MORNING_ROUTINE_QUIZ' there and 'RESTORE_SUNRISE_ALARM_QUIZ' here.
        execSQL("""UPDATE pending_one_time_event 
SET eventName = 
CASE UPPER(eventName)
    WHEN 'RESTORE_MORNING_ROUTINE_QUIZ' THEN 'RESTORE_SUNRISE_ALARM_QUIZ'
    ELSE UPPER(eventName)
END   """)
    }

    private val migration21To22 get() = migrate(21, 22) {
        // content_cache is dropped without being recreated, so from version 22 on the schema has
        // no such table.
        execSQL("DROP TABLE IF EXISTS content_cache")
    }

    private val migration22To23 get() = migrate(22, 23) {
        // The composite key allows one threshold per device and event type.
        execSQL("""
CREATE TABLE IF NOT EXISTS `ScheduledEvent` 
(
    `macAddress` TEXT NOT NULL, 
    `type` TEXT NOT NULL, 
    `threshold` INTEGER NOT NULL, 
    PRIMARY KEY(`macAddress`, `type`)
)
    """.trimIndent())

        // Each device can record a given task name at most once.
        execSQL("""
CREATE TABLE IF NOT EXISTS `DeviceCompletedTask` 
(
    `macAddress` TEXT NOT NULL, 
    `taskName` TEXT NOT NULL, 
    PRIMARY KEY(`macAddress`, `taskName`)
)
    """.trimIndent())
    }

    private val migration23To24 get() = migrate(23, 24) {
        // Existing AlreVia rows get index 0 and a flag of 1; the defaults are what allow NOT NULL
        // columns on a table that already holds data.
        execSQL("ALTER TABLE AlreVia ADD COLUMN notificationTitleAndBodyIndex INTEGER NOT NULL DEFAULT 0")
        execSQL("ALTER TABLE AlreVia ADD COLUMN pendingMigrationFlag INTEGER NOT NULL DEFAULT 1")
    }

    /** A migration from [start] to [end] that runs [statements] on the database. */
    private fun migrate(start: Int, end: Int, statements: SupportSQLiteDatabase.() -> Unit) =
        object : Migration(start, end) {
            // statements is an extension lambda, so each execSQL call inside a migration block
            // runs against this database. Unlike steps 1–11, no explicit transaction is opened
            // here.
            override fun migrate(database: SupportSQLiteDatabase) = database.statements()
        }
}
