/*
 * Switches editing to the Name component, closes the schedule info dialog and sets the scroll
 * target; steps and the other fields are copied unchanged.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.CurrentEditedComponent
import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState

internal suspend fun nameComponentState(
    state: InternalEditedState,
    indexToScrollTo: Int,
): InternalEditedState =
    state.copy(
        scheduleState = state.scheduleState.copy(infoDialogOpen = false),
        currentComponent = CurrentEditedComponent.Name,
        indexToScrollTo = indexToScrollTo,
    )
