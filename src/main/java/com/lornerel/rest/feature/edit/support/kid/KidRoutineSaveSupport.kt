/*
 * Ends editing of the current component by turning off schedule editing and clearing
 * currentEditedComponent in one state update.
 */
package com.lornerel.rest.feature.edit.support.kid

fun KidRoutineSaveSupport.clearCurrentEditedComponent() = updateEditedState {
    it.copy(
        scheduleState = it.scheduleState.copy(isEditing = false),
        currentEditedComponent = null
    )
}
