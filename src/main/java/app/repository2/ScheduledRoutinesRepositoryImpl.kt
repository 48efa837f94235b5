/*
 * Reads schedule entries from obvaLorDao as flows and uses a safe cast to narrow them to the
 * caller's requested subtype, so entries of other types are dropped or become null. Writes go
 * through routineApiClient. Raw routine requests pass through executeRequest, and property edits
 * pass through replaceLocalAndAwaitServerUpdate together with the shared lifecycleScope.
 */
package app.repository2

import app.api.RoutineApiClient
import app.model.ScheduleEntry
import app.properties.EntryMutableProperties
import app.schedule.result.ScheduleEditResult
import co.vallenor.rest.domain.model.RoutineApiRequest
import co.vallenor.rest.domain.model.RoutineApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.reflect.KClass
import kotlin.reflect.safeCast

/**
 * lifecycleScope is held only so it can be passed to each property update.
 */
class ScheduledRoutinesRepositoryImpl(
    private val obvaLorDao: ObvaLorDao,
    private val routineApiClient: RoutineApiClient,
    private val lifecycleScope: CoroutineScope
) : ScheduledRoutinesRepository {

    // Emits every stored entry that is an instance of the requested type.
    override fun <T : ScheduleEntry> getAllWithUpdatesByType(type: KClass<T>): Flow<List<T>> =
        obvaLorDao.getAllWithUpdates().map { entries ->
            entries.mapNotNull { type.safeCast(it) }
        }

    // Emits the entry with the given id, or null if it is missing or not of the requested type.
    override fun <T : ScheduleEntry> getWithUpdates(id: Long, type: KClass<T>): Flow<T?> =
        obvaLorDao.getAllWithUpdates().map { entries ->
            type.safeCast(entries.firstOrNull { it.id == id })
        }

    /**
     * Has the same body as the other request helpers: executeRequest gets the request plus a
     * lambda that calls routineApiClient.execute.
     */
    private suspend fun callCreateOrReplaceApi(request: RoutineApiRequest): RoutineApiResponse =
        executeRequest(request) { routineApiClient.execute(it) }

    /**
     * Delete-or-disable step requests take the identical executeRequest path.
     */
    private suspend fun doExecuteDeleteOrDisableStepAPICall(request: RoutineApiRequest): RoutineApiResponse =
        executeRequest(request) { routineApiClient.execute(it) }

    private suspend fun doExecuteReorderRoutineAPICall(request: RoutineApiRequest): RoutineApiResponse =
        executeRequest(request) { routineApiClient.execute(it) }

    /**
     * editMultiple shares this path, and because executeRequest is handed a lambda, executeRequest
     * makes the client call itself.
     */
    override suspend fun editMultiple(request: RoutineApiRequest): RoutineApiResponse =
        executeRequest(request) { routineApiClient.execute(it) }

    /**
     * The server update is passed as a lambda rather than run here, so
     * replaceLocalAndAwaitServerUpdate, which also receives lifecycleScope, decides when it
     * executes.
     */
    override suspend fun updateEntryMutableProperties(entry: ScheduleEntry, value: String): ScheduleEditResult =
        replaceLocalAndAwaitServerUpdate(lifecycleScope) { updateServerEntry(entry, value) }

    override suspend fun updateEntryMutableProperties(
        entries: List<ScheduleEntry>,
        properties: EntryMutableProperties
    ): ScheduleEditResult =
        replaceLocalAndAwaitServerUpdate(lifecycleScope) { updateServerEntries(entries, properties) }

    /**
     * This talks only to routineApiClient and writes nothing to obvaLorDao.
     */
    private suspend fun updateServerEntry(entry: ScheduleEntry, value: String): ScheduleEditResult =
        routineApiClient.updateEntry(entry, value)

    private suspend fun updateServerEntries(
        entries: List<ScheduleEntry>,
        properties: EntryMutableProperties
    ): ScheduleEditResult =
        routineApiClient.updateEntries(entries, properties)
}
