/*
 * Flow of color selections derived from edited states; each collect call wraps the caller's
 * collector in a new mapping collector and collects the whole source through it.
 */
package com.lornerel.rest.feature.edit.support

import com.lornerel.rest.feature.edit.support.componentSupport.ColorSelectionInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda6Flow(
  private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
) : Flow<ColorSelectionInfo> {
  override suspend fun collect(collector: FlowCollector<ColorSelectionInfo>) {
    source.collect(
        SoundAndColorLambda6Collector(
            collector = collector,
        ),
    )
  }
}
