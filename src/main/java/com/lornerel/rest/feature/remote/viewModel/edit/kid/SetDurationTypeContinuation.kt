/*
 * Makes duration the edited component and collapses the days-of-week list in the schedule state.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.EditableField

internal fun setDurationType(state: KidRoutineSaveSupport.InternalEditedState): KidRoutineSaveSupport.InternalEditedState =
    state.copy(
        scheduleState = state.scheduleState.copy(expandDaysOfWeek = false),
        currentEditedComponent = EditableField.Duration,
    )
