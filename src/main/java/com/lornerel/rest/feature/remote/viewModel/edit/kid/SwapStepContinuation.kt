package com.lornerel.rest.feature.remote.viewModel.edit.kid

// Swaps the step at [index] with the one before it.
internal fun swapSteps(
    steps: MutableList<KidRoutineSaveSupport.InternalStepEditedState>,
    index: Int,
) {
    // index must be at least 1; with 0 the list access throws.
    steps[index - 1] = steps[index].also { steps[index] = steps[index - 1] }
}
