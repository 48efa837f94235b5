/*
 * Maps the color in each edited state to one ColorSelectionInfo, either a custom color or a
 * content id.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ColorItem
import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda6Collector(
  private val collector: FlowCollector<ColorSelectionInfo>,
) : FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {
  override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
    collector.emit(run {
      val customColor = value.color.customColor
      // Custom needs both the custom content id and a non-null color; reading the color into a
      // local lets the null check smart-cast it. Otherwise Content carries the id, even when that
      // id is the custom one.
      val isCustom = value.color.contentId == ColorItem.customContentId && customColor != null
      if (isCustom) ColorSelectionInfo.Custom(customColor)
      else ColorSelectionInfo.Content(colorId = value.color.contentId)
    })
  }
}
