/*
 * A suspend transform on the routine's edited state that makes the name field the component being
 * edited and collapses the schedule's days-of-week section in the same copy.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.EditableField

internal class SetNameComponentSuspend : suspend (KidRoutineSaveSupport.InternalEditedState) ->
    KidRoutineSaveSupport.InternalEditedState {
    override suspend fun invoke(state: KidRoutineSaveSupport.InternalEditedState):
        KidRoutineSaveSupport.InternalEditedState =
        state.copy(
            scheduleState = state.scheduleState.copy(
                expandDaysOfWeek = false
            ),
            currentEditedComponent = EditableField.Name
        )
}
