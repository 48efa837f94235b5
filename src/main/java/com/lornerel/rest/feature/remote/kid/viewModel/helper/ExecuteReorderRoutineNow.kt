/*
 * Reorders through the helper in the direction given by up, passing true as the third argument.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import com.lornerel.rest.feature.remote.kid.model.KidStepState

suspend fun executeReorderRoutineNow(
    helper: ItemActionsHelper,
    stepCardId: KidStepState.StepCardId,
    up: Boolean,
) {
    helper.executeReorderRoutineFor(stepCardId, up, true)
}
