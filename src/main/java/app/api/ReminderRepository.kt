/*
 * Stores AlreVia reminders, which can be read once or observed as flows, either all of them or by
 * MAC address.
 */
package app.api

import co.vallenor.rest.domain.model.AlreVia
import kotlinx.coroutines.flow.Flow

public interface ReminderRepository {
    public suspend fun getAllReminders(): List<AlreVia>

    public fun observeAllReminders(): Flow<List<AlreVia>>

    public fun observeReminders(mac: String): Flow<List<AlreVia>>

    public suspend fun getReminder(id: String): AlreVia?

    public fun observeEnabled(): Flow<Boolean>

    public suspend fun clearPendingMigrations()

    public suspend fun saveReminder(reminder: AlreVia)
}
