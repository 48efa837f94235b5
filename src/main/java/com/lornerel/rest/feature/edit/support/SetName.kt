/*
 * Suspending reducer replacing the state's name with the captured string exactly as given,
 * untrimmed.
 */
package com.lornerel.rest.feature.edit.support

class SetName(
  private val newString: String,
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(name = newString)
}
