/*
 * Decides how a color choice for one step reaches the routine's edited state. A content selection
 * that is not an intensity change and whose fetched super content is visible is not written; an
 * ApplyColorSelectionAction is queued through runDeferredStep instead. Every other case writes the
 * selection straight into the step at stepIndex.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import co.vallenor.rest.domain.model.ColorSection
import com.lornerel.rest.feature.remote.viewModel.ColorSelectionInfo

internal class UpdateColorSelectionSuspend(
    private val colorSelection: ColorSelectionInfo,
    private val isIntensityChange: Boolean,
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport,
    private val stepIndex: Int
) : suspend (KidRoutineSaveSupport.InternalEditedState) -> KidRoutineSaveSupport.InternalEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalEditedState):
        KidRoutineSaveSupport.InternalEditedState {
        // All three conditions must hold; a null fetch result or isVisible returning false falls
        // through to the direct update.
        return if (
            colorSelection is ColorSelectionInfo.Content &&
            !isIntensityChange &&
            kidZalteLioManagementSupport.superContentSupport.fetchSuperContent(
                colorSelection.color,
                ColorSection::class
            )?.isVisible() == true
        ) {
            // defer the change; it is re-applied later without this check
            kidZalteLioManagementSupport.runDeferredStep(
                ApplyColorSelectionAction(
                    kidZalteLioManagementSupport,
                    stepIndex,
                    colorSelection
                )
            )
            // Returning the input leaves the step's previous colorSelection in place for now.
            state
        } else {
            // withUpdatedStep applies the copy only to the step at stepIndex.
            return state.withUpdatedStep(stepIndex) {
                copy(colorSelection = colorSelection)
            }
        }
    }
}
