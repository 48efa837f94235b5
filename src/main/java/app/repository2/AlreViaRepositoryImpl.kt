package app.repository2

import app.api.ReminderRepository
import app.dao.AlreViaDao
import app.mapper.toDomain
import app.mapper.toEntity
import co.vallenor.rest.domain.model.AlreVia
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class AlreViaRepositoryImpl(private val dao: AlreViaDao) : ReminderRepository {

    /**
     * Duplicates are dropped on the count, not on the Boolean, so a count moving from 2 to 3 still
     * emits true a second time.
     */
    override fun observeEnabled(): Flow<Boolean> =
        dao.countEnabled()
            .distinctUntilChanged()
            .map { it > 0 }

    /**
     * Only clears the pending-migration flag of the local reminders through the DAO; nothing is
     * loaded here.
     */
    override suspend fun clearPendingMigrations() {
        dao.clearPendingMigrations()
    }

    /**
     * Equal consecutive entity lists are skipped before mapping, so unchanged data is not
     * converted again.
     */
    override fun observeReminders(mac: String): Flow<List<AlreVia>> =
        dao.observeByMacAddress(mac)
            .distinctUntilChanged()
            .map { list -> list.map { it.toDomain() } }

    /**
     * Unlike observeReminders, no duplicate filter is applied, so every DAO emission is mapped and
     * emitted.
     */
    override fun observeAllReminders(): Flow<List<AlreVia>> =
        dao.observeAll()
            .map { list -> list.map { it.toDomain() } }

    override suspend fun getAllReminders(): List<AlreVia> =
        dao.getAllReminders().map { it.toDomain() }

    override suspend fun getReminder(id: String): AlreVia? =
        dao.findById(id)?.toDomain()

    override suspend fun saveReminder(reminder: AlreVia) =
        dao.insert(reminder.toEntity())
}
