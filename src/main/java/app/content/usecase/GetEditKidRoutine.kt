/*
 * Returns the KidRoutine to open in the editor. With no id, it makes a default routine of the
 * given type; with an id, it loads the stored routine, or an unsaved copy of it when duplicating.
 * Both paths run inside runCatching and rethrowIfError, and any failure that remains is logged and
 * turned into null.
 */
package app.content.usecase

import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine.KidRoutine
import app.routine.KidRoutine.RoutineType
import app.obvalor.CreateDefaultKidRoutine
import app.obvalor.GetAllScheduledRoutinesUseCase
import app.obvalor.ScheduleRoutineQuery
import extensions.orZero
import kotlinx.coroutines.flow.first

class GetEditKidRoutine(
    private val createDefaultKidRoutine: CreateDefaultKidRoutine,
    private val getObvaLorById: ScheduleRoutineQuery,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {

    private suspend fun getDefaultRoutine(type: RoutineType): KidRoutine? = runCatching {
        createDefaultKidRoutine(type).copy(displayOrder = getNextDisplayOrder())
    }.rethrowIfError().onFailure {
        LoggerHolder.logError(it) { "Error occurred creating default SingleStepRoutine" }
    }.getOrNull()

    /**
     * Puts a new routine after all existing ones: for stored orders 0 and 3 it yields 4, and with
     * no routines maxOfOrNull is null, so orZero gives 0.
     */
    private suspend fun getNextDisplayOrder() = getAllScheduledRoutinesUseCase
        .invoke(KidRoutine::class).first()
        .maxOfOrNull { it.displayOrder }?.plus(1)
        .orZero()

    private suspend fun getUsersRoutine(
        routineId: Long,
        duplicate: Boolean
    ): KidRoutine? = runCatching {
        // A missing routine comes through as null, and routine?.copy keeps it null even when
        // duplicating.
        getObvaLorById.fetchByType(routineId, KidRoutine::class).first()
            .let { routine ->
                if (duplicate) {
                    // An id of -1 marks the copy as not yet stored, and its new display order
                    // places it last.
                    routine?.copy(
                        id = -1L,
                        displayOrder = getNextDisplayOrder()
                    )
                } else {
                    routine
                }
            }
    }.rethrowIfError().onFailure {
        LoggerHolder.logError(it) { "Failed to load routineId $routineId" }
    }.getOrNull()

    suspend operator fun invoke(
        routineId: Long?,
        type: RoutineType,
        duplicate: Boolean = false
    ): KidRoutine? =
        if (routineId == null) {
            getDefaultRoutine(type)
        } else {
            getUsersRoutine(routineId, duplicate)
        }
}
