/*
 * Picks the list of scheduled routines that belongs to an edit phase type. Each private loader
 * asks the use case for one routine class. It reads only the first value of the returned flow and
 * uses an empty list when the flow ends without a value. On failure it logs and returns null.
 * getRoutinesByPhaseType chooses a loader by phase type and casts the result to List<BaseRoutine>;
 * unsupported or null phase types are logged and then throw.
 */
package co.vallenor.rest.usecase.obvalor

import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.Alarm
import app.routine.Cue
import app.routine.MorningRoutine
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.util.extensions.unwrap
import kotlinx.coroutines.flow.firstOrNull
import logging.AppLogger

class GetAllScheduledRoutinesByPhaseType(
    private val getAllRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {

    private suspend fun getBedtimeRoutines(): List<Routine2>? {
        return runCatching {
            // firstOrNull stops collecting after the first value, so later updates from the flow
            // are not seen. A flow that ends empty gives emptyList() rather than null; only a
            // failure gives null.
            getAllRoutinesUseCase.getScheduledRoutines(Routine2::class).firstOrNull() ?: emptyList()
        }.unwrap().onFailure { exception ->
            AppLogger.log(exception) { bedtimeErrorMessage() }
        }.getOrNull()
    }

    private fun bedtimeErrorMessage(): String {
        return "Error when loading all bedtime routines"
    }

    private suspend fun getCueRoutines(): List<Cue>? {
        return runCatching {
            getAllRoutinesUseCase.getScheduledRoutines(Cue::class).firstOrNull() ?: emptyList()
        }.unwrap().onFailure { exception ->
            AppLogger.log(exception) { cueErrorMessage() }
        }.getOrNull()
    }

    private fun cueErrorMessage(): String {
        return "Error when loading all cue routines"
    }

    private suspend fun getMorningRoutines(): List<MorningRoutine>? {
        return runCatching {
            getAllRoutinesUseCase.getScheduledRoutines(MorningRoutine::class).firstOrNull() ?: emptyList()
        }.unwrap().onFailure { exception ->
            AppLogger.log(exception) { morningErrorMessage() }
        }.getOrNull()
    }

    private fun morningErrorMessage(): String {
        return "Error when loading all morning routines"
    }

    private suspend fun getSunriseAlarmRoutines(): List<Alarm>? {
        return runCatching {
            getAllRoutinesUseCase.getScheduledRoutines(Alarm::class).firstOrNull() ?: emptyList()
        }.unwrap().onFailure { exception ->
            AppLogger.log(exception) { sunriseErrorMessage() }
        }.getOrNull()
    }

    private fun sunriseErrorMessage(): String {
        return "Error when loading all Sunrise Alarms"
    }

    /**
     * The when is used as an expression and names every enum value plus null with no else. So a
     * new EditPhaseType constant stops compilation until it is put in a branch.
     */
    suspend fun getRoutinesByPhaseType(phaseType: EditPhaseType?): List<BaseRoutine> {
        return when(phaseType) {
            // UNWIND and SLEEP share the same bedtime list, loaded by the Routine2 class.
            EditPhaseType.UNWIND,
            EditPhaseType.SLEEP -> getBedtimeRoutines()

            EditPhaseType.MORNING_ROUTINE -> getMorningRoutines()

            EditPhaseType.ALARM -> getSunriseAlarmRoutines()

            EditPhaseType.CUE -> getCueRoutines()

            // KID (and the program, favorite and beacon kinds) have no routine list here. They and
            // a null phase are logged with report set, then error() throws IllegalStateException
            // with the same message.
            EditPhaseType.KID,
            EditPhaseType.PROGRAM,
            EditPhaseType.FAVORITE,
            EditPhaseType.BED_BEACON,
            EditPhaseType.WAKE_BEACON,
            null -> {
                // For a null phase the message reads "EditPhaseType null not supported".
                val message = "EditPhaseType ${phaseType?.name} not supported"
                AppLogger.log(remoteLog = true) { message }
                error(message)
            }
        } as List<BaseRoutine>
    }

}
