/*
 * Saves a suggested routine as a Routine2-style routine, either by rewriting the first observed
 * Routine2 or by adding a new routine at the end. `saveRoutine` reads the repository's routine
 * flow and picks a case from that routine's unwind steps. It passes the result to
 * `createOrReplaceObvaLor.saveRoutine`. When there is no routine to write, or the saver returns
 * null, the result is `SkippedResult`.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.Routine2
import co.vallenor.rest.domain.model.data.MomentSteps
import app.routine.Routine2
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.data.UnselectedSwappableRoutine
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.usecase.content.GetSuggestedRoutines
import extensions.orZero
import kotlinx.coroutines.flow.firstOrNull

class SaveSuggestedRoutineAsBedtimeRoutine(
    private val macAddress: String,
    scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {
    /**
     * The flow is built once at construction, and each save reads only its first emission.
     */
    private val routines =
        scheduledRoutinesRepository.observeRoutines(Routine2::class)

    /**
     * Returns the highest `displayOrder` among Routine2 entries in the first emission, plus one.
     * Orders 0 and 3 give 4; no Routine2 entries, or no emission, give 0 through `orZero`.
     */
    private suspend fun getNextDisplayOrder(): Int {
        val displayOrder = getAllScheduledRoutinesUseCase
            .getScheduledRoutines(BaseRoutine::class)
            .firstOrNull()
            ?.filterIsInstance<Routine2>()
            ?.maxOfOrNull { it.displayOrder }
        return displayOrder?.plus(1).orZero()
    }

    private suspend fun saveRoutine(
        suggestedRoutine: GetSuggestedRoutines.SuggestedRoutine,
        allowStop: Boolean
    ): RoutineResult {
        // This is null when the flow emits nothing or the first list is empty.
        val existingRoutine = routines.firstOrNull()?.firstOrNull()
        val existingDayWallpaper = existingRoutine?.allSteps ?: emptyList()
        val existingNightWallpaper = existingRoutine?.unwindSteps ?: emptyList()

        // Without unwind steps the existing routine is updated in place; otherwise a new routine is added
        val obvaLor2 = if (existingNightWallpaper.isEmpty()) {
            // The suggestion's steps become the first `MomentSteps` argument and the routine's
            // `allSteps` are kept as the second. If `existingRoutine` is null, this yields null
            // and the save is skipped below.
            existingRoutine?.copy(
                name = suggestedRoutine.header,
                momentSteps = MomentSteps(suggestedRoutine.steps, existingDayWallpaper)
            )
        } else {
            UnselectedSwappableRoutine(
                id = -1,
                name = suggestedRoutine.header,
                enabled = true,
                active = true,
                displayOrder = getNextDisplayOrder(),
                stepSettings = suggestedRoutine.steps,
                macAddress = macAddress
            )
        }

        // A null here can only come from the copy branch when there is no existing routine.
        val routine =
            obvaLor2 ?: return RoutineResult.SkippedResult

        // The save mode is always derived from `CancelledResult`, and a null from the saver maps
        // to `SkippedResult`.
        return createOrReplaceObvaLor.saveRoutine(
            routine,
            allowStop,
            RoutineSaveMode.fromResult(RoutineResult.CancelledResult)
        ) ?: RoutineResult.SkippedResult
    }

    suspend fun saveSuggestedRoutine(routine: GetSuggestedRoutines.SuggestedRoutine, allowStop: Boolean) =
        saveRoutine(routine, allowStop)
}
