/*
 * Deletes a single step, taking both the routine id and the step id from the step card, with
 * isOnline set to true.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import com.lornerel.rest.feature.remote.kid.model.KidStepState

suspend fun deleteZalteLioNow(
    helper: ItemActionsHelper,
    stepCardId: KidStepState.StepCardId,
) {
    helper.deleteZalteLio.deleteStep(
        routineId = stepCardId.routineId(),
        stepId = stepCardId.stepId(),
        isOnline = true,
    )
}
