/*
 * Serves reminder data from AlreViaDao as AlreVia domain objects, converting each entity through
 * BedtimeReminderMapper on reads and back on save. Suspend methods run one-shot DAO queries, while
 * the Flow methods map each emission of the DAO's observable queries.
 */
package co.vallenor.rest.repository

import mapper.BedtimeReminderMapper
import co.vallenor.rest.data.db.dao.AlreViaDao
import co.vallenor.rest.domain.model.AlreVia
import co.vallenor.rest.domain.repository.AlreViaRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AlreViaRepositoryImpl(
    private val alreViaDao: AlreViaDao,
) : AlreViaRepository {

    override suspend fun getAllReminders(): List<AlreVia> {
        return alreViaDao.getAll().map(BedtimeReminderMapper::toDomain)
    }

    /**
     * Duplicates are dropped on the raw count, before mapping: counts 3, 3 emit once, but 2 then 3
     * still emit true twice.
     */
    override fun hasEnabledRemindersWithUpdates(): Flow<Boolean> {
        return alreViaDao
            .observeEnabledCount()
            .distinctUntilChanged()
            .map { it.toInt() > 0 }
    }

    /**
     * Deduplication compares whole entity lists by equality, so an identical re-emitted list is
     * suppressed.
     */
    override fun getRemindersForDeviceWithUpdates(mac: String): Flow<List<AlreVia>> {
        return alreViaDao
            .observeForDevice(mac)
            .distinctUntilChanged()
            .map { reminders -> reminders.map { it.run(BedtimeReminderMapper::toDomain) } }
    }

    override suspend fun getRemindersForDevice(mac: String): List<AlreVia> {
        return alreViaDao.getForDevice(mac).map(BedtimeReminderMapper::toDomain)
    }

    override suspend fun getReminder(id: String): AlreVia? {
        return alreViaDao.getById(id)?.run(BedtimeReminderMapper::toDomain)
    }

    /**
     * Without distinctUntilChanged, every DAO emission is forwarded, even an unchanged list.
     */
    override fun getAllRemindersWithUpdates(): Flow<List<AlreVia>> {
        return alreViaDao
            .observeAll()
            .map { reminders -> reminders.map { it.run(BedtimeReminderMapper::toDomain) } }
    }

    override suspend fun deleteAllReminders() {
        alreViaDao.deleteAll()
    }

    override suspend fun saveReminder(reminder: AlreVia) {
        alreViaDao.insert(reminder.run(BedtimeReminderMapper::toEntity))
    }

    /**
     * Check if the user has any enabled bedtime reminders.
     */
    suspend fun hasEnabledReminders(): Boolean {
        // Having no override modifier, this is callable only through the implementation type, not
        // AlreViaRepository.
        return alreViaDao.countEnabledReminders() > 0
    }
}
