package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId

/**
 * Updates state when the sound is changed
 */
class SoundChangedUpdate(private val soundId: ContentId) {
  suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
    // Only soundId changes, while soundEnabled and volume stay as they were.
    return state.copy(
      soundId = soundId,
    )
  }
}
