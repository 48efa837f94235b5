/*
 * Saves a suggested routine by always building a new FLEX KidRoutine, never reusing an existing
 * one, and placing it after the highest KidRoutine display order. The routine goes to
 * `createOrReplaceObvaLor.saveRoutine`, and a null result maps to `SkippedResult`.
 */
package co.vallenor.rest.usecase.obvalor

import app.routine.KidRoutine
import app.routine.BaseRoutine
import co.vallenor.rest.usecase.content.GetSuggestedRoutines
import extensions.orZero
import kotlinx.coroutines.flow.firstOrNull

class SaveSuggestedRoutineAsKidRoutine(
    private val macAddress: String,
    private val createOrReplaceObvaLor: CreateOrReplaceObvaLor,
    private val getAllScheduledRoutinesUseCase: GetAllScheduledRoutinesUseCase
) {

    /**
     * Kid display orders 1 and 2 give 3; with no KidRoutine entries, or no emission, the result is
     * 0.
     */
    private suspend fun getNextDisplayOrder(): Int {
        val displayOrder = getAllScheduledRoutinesUseCase.getScheduledRoutines(BaseRoutine::class)
            .firstOrNull()
            ?.filterIsInstance<KidRoutine>()
            ?.maxOfOrNull { it.displayOrder }
        return displayOrder?.plus(1).orZero()
    }

    private suspend fun saveRoutine(
        suggestedRoutine: GetSuggestedRoutines.SuggestedRoutine,
        allowStop: Boolean
    ): RoutineResult {
        // Only the name, steps and display order come from the suggestion or the lookup; every
        // other field is fixed.
        val kidRoutine = KidRoutine(
            id = -1,
            macAddress = macAddress,
            active = true,
            name = suggestedRoutine.header,
            displayOrder = getNextDisplayOrder(),
            requiresAccess = true,
            stepSettings = suggestedRoutine.steps,
            primary = true,
            gradient = null,
            type = KidRoutine.RoutineType.FLEX
        )

        // The save mode is derived from `CancelledResult`, as in the bedtime save.
        return createOrReplaceObvaLor.saveRoutine(
            kidRoutine,
            allowStop,
            RoutineSaveMode.fromResult(RoutineResult.CancelledResult)
        ) ?: RoutineResult.SkippedResult
    }

    suspend fun saveSuggestedRoutine(
        routine: GetSuggestedRoutines.SuggestedRoutine,
        allowStop: Boolean
    ) = saveRoutine(routine, allowStop)
}
