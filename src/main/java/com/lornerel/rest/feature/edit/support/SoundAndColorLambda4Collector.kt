/*
 * Turns each device state into its negated isEnabled flag, sending one Boolean downstream for each
 * upstream state, in arrival order.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.FlowCollector

class SoundAndColorLambda4Collector(
  private val collector: FlowCollector<Boolean>,
) : FlowCollector<InAppPaymentsManager.DeviceState> {
  override suspend fun emit(value: InAppPaymentsManager.DeviceState) {
    collector.emit(!value.isEnabled)
  }
}
