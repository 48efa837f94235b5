package com.lornerel.rest.feature.edit.support

import kotlin.time.Duration

class SetDuration(
  private val newDuration: Duration
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  /**
   * Only sunriseDurationSeconds changes; every other field of the state carries over unchanged.
   */
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(sunriseDurationSeconds = newDuration.inWholeSeconds.toInt())
}
