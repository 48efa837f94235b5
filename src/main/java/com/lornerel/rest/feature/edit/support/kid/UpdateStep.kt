/*
 * Builds a suspending list edit that replaces the step at index with block's result; an index
 * outside the list throws when the edit runs.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

fun updateStep(
    index: Int,
    block: suspend (InternalStepEditedState) -> InternalStepEditedState
): suspend (MutableList<InternalStepEditedState>) -> Unit = { steps ->
    steps[index] = block(steps[index])
}
