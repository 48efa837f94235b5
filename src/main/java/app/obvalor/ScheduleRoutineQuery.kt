/*
 * Forwards an id and the requested routine subtype to the repository and returns its flow
 * unchanged.
 */
package app.obvalor

import app.api.ObvaLorRepository
import app.routine.BaseRoutine
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

class ScheduleRoutineQuery(
    scheduledRoutinesRepository: ObvaLorRepository
) {
    private val repository: ObvaLorRepository = scheduledRoutinesRepository

    fun <SR : BaseRoutine> fetchByType(id: Long, type: KClass<SR>): Flow<SR?> {
        return repository.observeRoutine(id, type)
    }
}
