/*
 * Replaces the light selection of an edited alarm state with content for one fixed color id.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

/**
 * Updates state when the color is changed
 */
class ColorChangedUpdate(private val colorId: ContentId) {
  suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState {
    // copy keeps every other field, including lightEnabled.
    return state.copy(
      lightInfo = ColorSelectionInfo.Content(colorId),
    )
  }
}
