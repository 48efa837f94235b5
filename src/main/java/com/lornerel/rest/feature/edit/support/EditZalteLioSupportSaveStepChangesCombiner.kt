/*
 * Builds the Step2 to save from the edited state and content selection, taking its step type from
 * the configured edit phase.
 */
package com.lornerel.rest.feature.edit.support

import app.device.settings.ContentSelectionState
import app.routine.Step2

internal suspend fun EditZalteLioSupport.saveStepChangesCombinerImpl(
    state: InternalEditedStepState?,
    contentSelection: ContentSelectionState
): Step2 {
    val stepHttpType = stepTypeForPhase(editConfig.editPhaseType)

    return buildZalteLio(state, stepHttpType, contentSelection)
}
