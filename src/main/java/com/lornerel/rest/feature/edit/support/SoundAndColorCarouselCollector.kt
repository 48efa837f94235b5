/*
 * Forwards the light selection of each received edited state to the wrapped collector.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

import kotlinx.coroutines.flow.FlowCollector

/**
 * Mapper for light and color carousels
 * @see [SoundAndColorCarouselMapper]
 */
class SoundAndColorCarouselCollector<T>(private val collector: FlowCollector<ColorSelectionInfo?>) :
  FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Null passes through as null; other non-null types throw ClassCastException.
    collector.emit((value as InternalEditedAlarmState?)?.lightInfo)
  }
}
