/*
 * Reducer setting daysOfWeekSelected to the support's weekdaysSelected value, fetched on every
 * invocation rather than captured once.
 */
package com.lornerel.rest.feature.edit.support

class SetWeekdaysSelected(
  private val support: EditAlarmSupport,
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(daysOfWeekSelected = support.weekdaysSelected)
}
