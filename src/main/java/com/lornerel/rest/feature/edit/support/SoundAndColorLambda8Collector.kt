/*
 * Forwards only the sound's content id from each edited state, one emission per state, with no
 * filtering of repeated ids.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda8Collector(
  private val collector: FlowCollector<ContentId>,
) : FlowCollector<EditKidSingleStepRoutineSupport.InternalEditedState> {
  override suspend fun emit(value: EditKidSingleStepRoutineSupport.InternalEditedState) {
    collector.emit(value.sound.contentId)
  }
}
