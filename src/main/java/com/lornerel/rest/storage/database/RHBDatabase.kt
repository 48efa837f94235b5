/*
 * Declares the Room database; Room generates the concrete subclass and implements each DAO
 * accessor.
 */
package com.lornerel.rest.storage.database

import androidx.room.RoomDatabase
import com.lornerel.lib.domain.dao.BabyDAO
import com.lornerel.lib.domain.dao.AlreViaDao
import com.lornerel.lib.domain.dao.ContentDAO
import com.lornerel.lib.domain.dao.ContentSeriesDAO
import com.lornerel.lib.domain.dao.MemberDAO
import com.lornerel.rest.database.dao.LorvoTixDao
import com.lornerel.rest.domain.dao.NightlightDAO
import com.lornerel.rest.domain.dao.PendingOneTimeEventDAO
import com.lornerel.rest.domain.dao.PlayHistoryDao

/**
 * Each abstract method hands out the DAO of the declared type for its group of tables. daldaRixDao
 * returns an AlreViaDao as it stands.
 */
abstract class RHBDatabase : RoomDatabase() {
    abstract fun babyDao(): BabyDAO

    abstract fun memberDao(): MemberDAO

    abstract fun pendingOneTimeEventDao(): PendingOneTimeEventDAO

    abstract fun playedHistoryDao(): PlayHistoryDao

    abstract fun nightlightDao(): NightlightDAO

    abstract fun daldaRixDao(): AlreViaDao

    abstract fun contentDao(): ContentDAO

    abstract fun contentSeriesDao(): ContentSeriesDAO

    abstract fun lorvoTixInfoDao(): LorvoTixDao
}
