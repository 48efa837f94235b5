/*
 * Copies the state with the given step index marked as expanded.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

internal fun updateEditedIndex(
    state: KidRoutineSaveSupport.InternalEditedState,
    index: Int,
): KidRoutineSaveSupport.InternalEditedState = state.copy(stepExpanded = index)
