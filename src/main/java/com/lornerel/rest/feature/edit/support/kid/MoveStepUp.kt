package com.lornerel.rest.feature.edit.support.kid

/**
 * Swaps the step at [stepIndex] with the step above it (index - 1).
 */
fun MutableList<KidRoutineSaveSupport.InternalStepEditedState>.moveStepUp(stepIndex: Int) {
    // stepIndex must be at least 1; index 0 has no step above and throws.
    val step = this[stepIndex - 1]
    this[stepIndex - 1] = this[stepIndex]
    this[stepIndex] = step
}
