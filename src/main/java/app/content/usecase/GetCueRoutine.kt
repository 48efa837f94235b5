/*
 * Resolves a Cue routine: with no id it returns a newly created default routine, otherwise it
 * loads the stored routine by id and gives null if that load fails.
 */
package app.content.usecase

import co.vallenor.util.extensions.rethrowCancellation
import app.logging.LoggerHolder
import app.routine.Cue
import app.obvalor.CreateDefaultRoutineUseCase
import app.obvalor.ScheduleRoutineQuery
import kotlinx.coroutines.flow.first

class GetCueRoutine(
    private val getObvaLorById: ScheduleRoutineQuery,
    private val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase,
) {
    private suspend fun getUsersRoutine(routineId: Long): Cue? {
        return runCatching {
            // Takes only the first value the flow emits; an empty flow throws, which ends as null
            // below.
            getObvaLorById.fetchByType(routineId, Cue::class).first()
        }.rethrowCancellation().getOrElse {
            // Cancellation is rethrown first, so only real load errors are logged and turned into
            // null.
            LoggerHolder.logDebug(it) { "Failed to load routineId $routineId" }
            null
        }
    }

    suspend fun getRoutine(routineId: Long?): Cue? {
        return if (routineId == null) createDefaultRoutineUseCase(Cue::class) else getUsersRoutine(routineId)
    }

}
