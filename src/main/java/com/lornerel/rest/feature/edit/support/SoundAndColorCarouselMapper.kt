/*
 * Maps edited alarm states to their light selections by routing the source through
 * SoundAndColorCarouselCollector.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom Flow Mapping Class to map InternalEditedAlarmState to its ColorSelectionInfo
 */
class SoundAndColorCarouselMapper(private val source: Flow<InternalEditedAlarmState>) :
  Flow<ColorSelectionInfo?> {
  override suspend fun collect(collector: FlowCollector<ColorSelectionInfo?>) {
    // Each collect call starts a separate collection of the source.
    source.collect(SoundAndColorCarouselCollector(collector))
  }
}
