/*
 * Moves the step at index up one slot; index 0 has no predecessor to swap with.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

private class MoveStepUpAction(
    private val support: KidZalteLioManagementSupport,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        support.kidRoutineSaveSupport.updateSteps { swapSteps(it, index) }
    }
}
