/*
 * Each collect call collects the source again through a new inverting collector, so every
 * subscriber runs its own upstream collection and receives negated isEnabled values.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda4Flow(
  private val source: Flow<InAppPaymentsManager.DeviceState>,
) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    source.collect(
        SoundAndColorLambda4Collector(
            collector = collector,
        ),
    )
  }
}
