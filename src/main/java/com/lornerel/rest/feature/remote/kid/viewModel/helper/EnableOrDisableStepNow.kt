/*
 * Toggles a step card through the helper, adding the true third argument that enableOrDisableClick
 * leaves out.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

import com.lornerel.rest.feature.remote.kid.model.KidStepState

suspend fun enableOrDisableStepNow(
    helper: ItemActionsHelper,
    stepCardId: KidStepState.StepCardId,
    enable: Boolean,
) {
    helper.enableOrDisableStepFor(stepCardId, enable, true)
}
