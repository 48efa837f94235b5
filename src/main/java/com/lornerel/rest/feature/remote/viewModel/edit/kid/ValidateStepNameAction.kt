/*
 * Ends name editing for one step, first restoring the original name through updateStep if the
 * captured name is empty.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal class ValidateStepNameAction(
    private val info: InternalStepStateWithContent,
    private val kidZalteLioManagementSupport: KidZalteLioManagementSupport,
    private val stepIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Checks the snapshot captured at construction, not the step's current state.
        if (info.internalState.currentName.length == 0) {

            // wipe out the edited text value by restoring what we
            // captured

            kidZalteLioManagementSupport.kidRoutineSaveSupport.updateStep(
                stepIndex,
                SetStepNameFromInfoSuspend(info)
            )
        }
        // Runs on both paths, restored or not.
        clearCurrentEditedComponent(
            kidZalteLioManagementSupport.kidRoutineSaveSupport
        )
    }
}
