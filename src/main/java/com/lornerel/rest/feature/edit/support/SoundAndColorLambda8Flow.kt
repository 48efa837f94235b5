/*
 * Flow of sound content ids; each collect runs the source through a new extracting collector, so
 * equal ids in a row are emitted again and not removed.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda8Flow(
  private val source: Flow<EditKidSingleStepRoutineSupport.InternalEditedState>,
) : Flow<ContentId> {
  override suspend fun collect(collector: FlowCollector<ContentId>) {
    source.collect(
        SoundAndColorLambda8Collector(
            collector = collector,
        ),
    )
  }
}
