/*
 * Handles a step-card toggle: disabling goes straight to the helper, while enabling is first gated
 * by the KID edit-phase check.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import co.vallenor.rest.domain.model.content.EditPhaseType

import com.lornerel.rest.feature.remote.kid.model.KidStepState

import kotlinx.coroutines.flow.update

suspend fun enableOrDisableClick(
    helper: ItemActionsHelper,
    enabled: Boolean,
    stepCardId: KidStepState.StepCardId,
) {
    if (enabled) {
        val count = helper.isOverMaxAllowedSteps
        // Enabling one more step must not exceed the allowed maximum
        if (count.checkEditPhase(EditPhaseType.KID, stepsToAdd = 1)) {
            helper.state.update {
                it.copy(prompt = helper.holdUpPrompt)
            }
            // When the check returns true, the step is left unchanged and only the prompt in state
            // is replaced.
            return
        }
    }
    helper.enableOrDisableStepFor(stepCardId, enabled)
}
