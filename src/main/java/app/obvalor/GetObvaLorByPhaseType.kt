/*
 * Maps an edit phase type to the first scheduled routine of the matching kind: Routine2 for unwind
 * and sleep, MorningRoutine for the morning phase. Each loader takes only the first list the use
 * case's flow emits and keeps its head, so an empty list gives null. A failure that passes
 * rethrowIfError is logged and also becomes null.
 */
package app.obvalor

import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.BaseRoutine
import app.routine.MorningRoutine
import app.routine.Routine2
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapLatest

class ObvaLorByPhase(private val getAllScheduledRoutines: GetAllScheduledRoutinesUseCase) {
    suspend fun getRoutineByPhaseType(phaseType: EditPhaseType?): BaseRoutine? {
        return when (phaseType) {
            EditPhaseType.UNWIND, EditPhaseType.SLEEP -> getBedtimeRoutine()
            EditPhaseType.MORNING_ROUTINE -> getMorningRoutine()
            // Any other phase, or null, is logged remotely and then thrown. Because this when is
            // the return value, it must list every constant.
            EditPhaseType.CUE, EditPhaseType.PROGRAM, EditPhaseType.FAVORITE, EditPhaseType.ALARM,
            EditPhaseType.BED_BEACON, EditPhaseType.WAKE_BEACON, EditPhaseType.KID, null -> {
                val message = "EditPhaseType ${phaseType?.name} not supported"
                LoggerHolder.logRemote(remoteLog = true) { message }
                throw IllegalStateException(message)
            }
        }
    }

    private suspend fun getBedtimeRoutine(): Routine2? = runCatching {
        getAllScheduledRoutines(Routine2::class).mapLatest { it.firstOrNull() }.first()
    }.rethrowIfError().onFailure {
            LoggerHolder.logError(it) { "Error when loading bedtime routines" }
        }.getOrNull()

    private suspend fun getMorningRoutine(): MorningRoutine? = runCatching {
        getAllScheduledRoutines(MorningRoutine::class).mapLatest { it.firstOrNull() }.first()
    }.rethrowIfError().onFailure {
            LoggerHolder.logError(it) { "Error when loading morning routines" }
        }.getOrNull()
}
