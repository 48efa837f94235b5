/*
 * Reducer setting startTime to a LocalTime built per call from the captured hour and minute,
 * seconds zero.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.datetime.LocalTime

class SetStartTime(
  private val hour: Int,
  private val minute: Int
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(startTime = LocalTime(hour, minute))
}
