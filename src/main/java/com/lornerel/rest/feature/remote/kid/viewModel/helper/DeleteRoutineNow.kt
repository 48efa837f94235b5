/*
 * Deletes the routine behind a step card through the helper's delete use case, passing true.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import com.lornerel.rest.feature.remote.kid.model.KidStepState

suspend fun deleteRoutineNow(
    helper: ItemActionsHelper,
    stepCardId: KidStepState.StepCardId,
) {
    helper.deleteObvaLorUseCase.deleteRoutine(stepCardId.routineId(), true)
}
