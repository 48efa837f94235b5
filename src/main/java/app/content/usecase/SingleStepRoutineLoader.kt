/*
 * Loads the routine for a single-step editor. A null id builds a default routine for the phase
 * type, and any other id fetches the stored routine of that type. Both paths accept only FAVORITE,
 * PROGRAM and CUE. Other types raise inside runCatching, and like any other caught failure they
 * end as null rather than reaching the caller.
 */
package app.content.usecase

import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.AbstractCue
import app.routine.BaseRoutine
import app.routine.Cue
import app.routine.Program2
import app.obvalor.CreateDefaultRoutineUseCase
import app.obvalor.ScheduleRoutineQuery
import co.vallenor.rest.domain.model.content.EditPhaseType
import kotlinx.coroutines.flow.first

class SingleStepRoutineLoader(
    private val createDefaultRoutineUseCase: CreateDefaultRoutineUseCase,
    private val getObvaLorById: ScheduleRoutineQuery,
) {
    /**
     * FAVORITE maps to AbstractCue, PROGRAM to Program2 and CUE to Cue. A failure is logged at
     * debug level before getOrNull turns it into null.
     */
    private suspend fun getDefaultRoutine(type: EditPhaseType): BaseRoutine.ContentfulRoutine? =
        runCatching<_> {
            when (type) {
                EditPhaseType.FAVORITE -> createDefaultRoutineUseCase(AbstractCue::class)
                EditPhaseType.PROGRAM -> createDefaultRoutineUseCase(Program2::class)
                EditPhaseType.CUE -> createDefaultRoutineUseCase(Cue::class)
                else -> error("$type not a SingleStepRoutine")
            }
        }.rethrowIfError()
            .onFailure { LoggerHolder.logDebug(it) { "Error occurred creating default SingleStepRoutine" } }
            .getOrNull()

    /**
     * Logging runs after getOrNull, so one message covers both a failed fetch and a null result.
     * first() takes the flow's first emission, and an empty flow throws inside runCatching, so it
     * also ends as null.
     */
    private suspend fun getUsersRoutine(routineId: Long, type: EditPhaseType): BaseRoutine.ContentfulRoutine? =
        runCatching<_> {
            when (type) {
                EditPhaseType.FAVORITE -> getObvaLorById.fetchByType(routineId, AbstractCue::class).first()
                EditPhaseType.PROGRAM -> getObvaLorById.fetchByType(routineId, Program2::class).first()
                EditPhaseType.CUE -> getObvaLorById.fetchByType(routineId, Cue::class).first()
                else -> error("$type not a SingleStepRoutine")
            }
        }.rethrowIfError()
            .getOrNull()
            .also { if (it == null) LoggerHolder.logDebug(IllegalStateException()) { "Failed to load routineId $routineId" } }

    /**
     * For example, getRoutine(null, PROGRAM) builds a default Program2 routine, while
     * getRoutine(7, CUE) loads the stored Cue routine with id 7.
     */
    suspend fun getRoutine(routineId: Long?, routineType: EditPhaseType): BaseRoutine.ContentfulRoutine? =
        routineId
            .run { if (this == null) getDefaultRoutine(routineType) else getUsersRoutine(this, routineType) }
}
