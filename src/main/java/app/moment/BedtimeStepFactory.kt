/*
 * Turns a request to add a bedtime routine step into a navigation event. The public function
 * forwards its arguments unchanged to a private builder, which returns either the sleep quiz or
 * the edit flow with add-step parameters for the sleep phase and bedtime routine step type.
 */
package app.moment

import app.device.settings.EditStepType
import co.vallenor.rest.domain.model.content.EditPhaseType
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import schedule.edit.SleepPhase

fun createBedtimeStep(
    completedQuiz: Boolean,
    bedtimeRoutineId: Long,
    stepIndex: Int,
): RestoreNavigationEvent = buildBedtimeStep(completedQuiz, bedtimeRoutineId, stepIndex)

// Without a completed quiz the user is sent to the quiz first, otherwise straight to adding the step.
private fun buildBedtimeStep(
    completedQuiz: Boolean,
    bedtimeRoutineId: Long,
    stepIndex: Int,
): RestoreNavigationEvent = when {
    // The quiz event carries only the sleep phase, so stepIndex and bedtimeRoutineId are dropped
    // on this branch.
    !completedQuiz -> RestoreNavigationEvent.LaunchQuiz(SleepPhase.Sleep)
    else ->
        RestoreNavigationEvent.LaunchEditFlow(
            EditableParams.Step.Add(
                stepIndex = stepIndex,
                routineId = bedtimeRoutineId,
                editPhaseType = EditPhaseType.SLEEP,
                type = EditStepType.BEDTIME_ROUTINE_STEP,
            ),
        )
}
