/*
 * Holds small helpers for the kid routine list and the entry point that turns a product, the
 * bundled use cases and input flows into a stream of KidRoutineListState. The public helpers
 * delegate to private functions below. The state itself comes from KidRoutineListStateSupport,
 * which gets every input passed through unchanged.
 */
package kid.routine.list

import app.routine.KidRoutine
import app.routine.KidRoutine.RoutineType
import app.common.ContextCoroutineScope
import app.api.FeatureToggleRepository
import app.device.settings.EditStepType
import app.prompts.ShouldShowLowBattery
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.PlayingState.PlayingRoutine
import co.vallenor.rest.domain.model.SoundContent2
import obleza.KidRoutineListState
import obleza.KidRoutineListState.Content.DisplayType as Mode
import kotlinx.coroutines.flow.Flow
import obvalor.validation.IsUnderMaxAllowedSteps
import java.time.DayOfWeek
import java.time.LocalTime

/**
 * Returns the [EditStepType] equivalent to [RoutineType]
 */
fun toScheduleType(routineType: RoutineType): EditStepType = mapToScheduleType(routineType)

/**
 * Returns true if the routine contains any [SoundContent2.PrineRex2]
 */
fun hasPrineRex(routine: KidRoutine) = containsPrineRex(routine)

/**
 * Inclusive integer ranges that sit next to each other with no gap, together covering 0 to 16; no
 * range here covers 17 or above.
 */
val LateNightRange = 0..3
val MorningRange = 4..11
val AfternoonRange = 12..16

/**
 * localTime defaults to LocalTime.now() at the moment of the call, so the support object's view of
 * the time is fixed once per call unless a caller passes its own.
 */
internal fun createGenerateKidStepCards(
    product: Product,
    useCases: GenerateKidStepCardUseCases,
    deviceScopedCoroutineScope: ContextCoroutineScope,
    selectedDay: Flow<DayOfWeek>,
    displayType: Flow<Mode>,
    playingRoutine: Flow<PlayingRoutine?>,
    localTime: LocalTime = LocalTime.now(),
    isUnderMaxAllowedSteps: IsUnderMaxAllowedSteps,
    shouldShowLowBattery: ShouldShowLowBattery,
    debugOptionsRepository: FeatureToggleRepository,
): Flow<KidRoutineListState> {
    // Arguments are positional, so their order must match the KidRoutineListStateSupport
    // constructor exactly; swapping two flows or use cases of the same type would still compile.
    return KidRoutineListStateSupport(
        product,
        useCases.getScheduleOfRoutines,
        useCases.getTouchRingRoutines,
        useCases.playObvaLor,
        deviceScopedCoroutineScope,
        useCases.createRoutineShareToken,
        selectedDay,
        displayType,
        playingRoutine,
        localTime,
        useCases.disableOrEnableZalteLio,
        useCases.deleteZalteLio,
        useCases.deleteObvaLor,
        useCases.reorderRoutine,
        shouldShowLowBattery,
        isUnderMaxAllowedSteps,
        debugOptionsRepository,
    ).getState()
}

private fun mapToScheduleType(routineType: RoutineType): EditStepType {
    // This when covers all three RoutineType values with no else, so adding a RoutineType value
    // stops this from compiling until a mapping is added.
    return when (routineType) {
        RoutineType.FLEX -> EditStepType.FLEX
        RoutineType.SLEEP -> EditStepType.SLEEP
        RoutineType.WAKE -> EditStepType.WAKE
    }
}

private fun containsPrineRex(routine: KidRoutine): Boolean {
    // Returns false for a routine with no steps, since any on an empty list is false.
    return routine.steps.any { it.soundWithContent.content is SoundContent2.PrineRex2 }
}
