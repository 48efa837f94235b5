/*
 * Holds no state; each application flips isDurationBeingEdited, so applying it twice restores the
 * flag.
 */
package com.lornerel.rest.feature.edit.support

class ToggleDurationEditing : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(isDurationBeingEdited = !state.isDurationBeingEdited)
}
