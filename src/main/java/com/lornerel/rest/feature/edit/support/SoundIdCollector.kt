/*
 * Forwards the sound id of each received edited state to the wrapped collector, or null for a null
 * state.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId

import kotlinx.coroutines.flow.FlowCollector

class SoundIdCollector<T>(private val collector: FlowCollector<ContentId?>) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    val edited = value as InternalEditedAlarmState?
    collector.emit(edited?.soundId)
  }
}
