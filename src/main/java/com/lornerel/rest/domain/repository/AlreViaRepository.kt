/*
 * Wraps AlreViaDao with reminder operations. Suspend functions do one-shot reads, writes and
 * deletes. Functions returning Flow pass the DAO's flows on, sometimes filtered or mapped.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.dao.AlreViaDao
import com.lornerel.lib.domain.entity.AlreVia
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AlreViaRepository(private val alreViaDao: AlreViaDao) {
    suspend fun getReminder(id: String): AlreVia? = alreViaDao.getById(id)
    suspend fun getAllReminders(): List<AlreVia> = alreViaDao.getAllReminders()
    /**
     * Any enabled count above zero gives true, and a count of 0 gives false.
     */
    suspend fun hasEnabledReminders() = alreViaDao.enabledRemindersCount() > 0

    fun getAllRemindersWithUpdates(): Flow<List<AlreVia>> = alreViaDao.getAllRemindersWithUpdates()

    /**
     * distinctUntilChanged runs on the raw count before mapping, so counts 2 then 3 both pass and
     * both emit true, while a repeated 2 is dropped.
     */
    fun hasEnabledRemindersWithUpdates(): Flow<Boolean> =
        alreViaDao
            .enabledRemindersCountWithUpdates()
            .distinctUntilChanged()
            .map { count -> count > 0 }

    /**
     * Goes through insertOrReplace, so the same call both adds new reminders and overwrites stored
     * ones.
     */
    suspend fun updateReminder(reminder: AlreVia) {
        alreViaDao.insertOrReplace(reminder)
    }

    suspend fun getRemindersForDevice(mac: String): List<AlreVia> = alreViaDao.getByDevice(mac)

    /**
     * Consecutive lists that compare equal are emitted once.
     */
    fun getRemindersForDeviceWithUpdates(mac: String): Flow<List<AlreVia>> =
        alreViaDao
            .getByDeviceWithUpdates(mac)
            .distinctUntilChanged()

    suspend fun delete(reminders: List<AlreVia>) = alreViaDao.delete(reminders)
}
