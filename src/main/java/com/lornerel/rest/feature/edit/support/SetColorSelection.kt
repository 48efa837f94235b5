package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

class SetColorSelection(
  private val it: ColorSelectionInfo
) : suspend (InternalEditedAlarmState) -> InternalEditedAlarmState {
  /**
   * Replaces the whole lightInfo value rather than merging individual fields into it.
   */
  override suspend operator fun invoke(state: InternalEditedAlarmState): InternalEditedAlarmState =
    state.copy(lightInfo = it)
}
