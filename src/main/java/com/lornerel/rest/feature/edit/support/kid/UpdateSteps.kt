/*
 * Turns a step-list edit, such as one from updateStep, into a transform of the whole edited state.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

fun KidRoutineSaveSupport.updateSteps(
    block: suspend (MutableList<InternalStepEditedState>) -> Unit
): suspend (InternalEditedState) -> InternalEditedState = { state ->
    val steps = state.steps.toMutableList()
    block(steps)
    state.copy(steps = steps)
}
