/*
 * Exposes the sound ids of a flow of edited alarm states by collecting the source through
 * SoundIdCollector for each downstream collector.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundIdMapper(private val source: Flow<InternalEditedAlarmState>) : Flow<ContentId?> {
  override suspend fun collect(collector: FlowCollector<ContentId?>) {
    source.collect(SoundIdCollector<InternalEditedAlarmState>(collector))
  }
}
