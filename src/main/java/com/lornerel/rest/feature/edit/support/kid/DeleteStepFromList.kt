/*
 * Removes the step at a fixed index from the given list in place; an out-of-range index throws.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalStepEditedState

internal class DeleteStepFromList(private val index: Int) {
    suspend operator fun invoke(list: MutableList<InternalStepEditedState>) {
        list.removeAt(index)
    }
}
