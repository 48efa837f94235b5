/*
 * Suspending reducer that replaces the state's daysOfWeek with the captured list, without merging
 * entries.
 */
package com.lornerel.rest.feature.edit.support

class SetDaysOfWeek(
  private val newDaysOfWeek: List<Boolean>,
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState) =
    state.copy(daysOfWeek = newDaysOfWeek)
}
