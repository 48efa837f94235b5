/*
 * Declares the app's Room database, which hands out one data-access object for each data area:
 * content, nightlights, play history, schedules, completed tasks, members and pending events.
 * Callers reach every DAO through this one instance.
 */
package co.vallenor.rest.data.db

import androidx.room.RoomDatabase

import app.dao.AlreViaDao
import app.dao.CompletedTaskDao
import app.dao.ContentDao
import app.dao.ContentSeriesUpdater
import app.dao.LorvoTixDao
import app.dao.MemberDao
import app.dao.NightlightDao
import app.dao.PendingOneTimeEventDao
import app.dao.PlayHistoryDao
import app.dao.ScheduledEventDao

/**
 * Abstract, so instances come from Room's database builder rather than a constructor call.
 */
abstract class RHBDatabase : RoomDatabase() {
    abstract fun contentDao(): ContentDao
    abstract fun nightlightDao(): NightlightDao
    abstract fun playHistoryDao(): PlayHistoryDao
    abstract fun alreViaDao(): AlreViaDao
    abstract fun completedTaskDao(): CompletedTaskDao
    abstract fun memberDao(): MemberDao
    abstract fun lorvoTixDao() : LorvoTixDao
    abstract fun scheduledEventDao(): ScheduledEventDao
    abstract fun pendingOneTimeEventDao(): PendingOneTimeEventDao
    abstract fun contentSeriesUpdater(): ContentSeriesUpdater

}
