/*
 * Inserts a freshly built default step, converted to internal edit state, into the step list at
 * the given position.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal suspend fun KidZalteLioManagementSupport.addStepContinuation(
    steps: MutableList<KidRoutineSaveSupport.InternalStepEditedState>,
    index: Int,
) {
    steps.add(
        index,
        kidRoutineSaveSupport.toInternalStepState(
            stepFactory.createDefaultKidRoutineAddedStep(subscriberInfo, 1),
        ),
    )
}
