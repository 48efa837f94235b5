/*
 * Reducer setting daysOfWeekSelected to the support's defaultDays, read at each invocation rather
 * than at construction.
 */
package com.lornerel.rest.feature.edit.support

class SetDefaultDays(private val support: EditAlarmSupport) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(daysOfWeekSelected = support.defaultDays)
}
