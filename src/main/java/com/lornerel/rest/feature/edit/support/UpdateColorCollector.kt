/*
 * Reduces each device state to its isActive flag and emits that Boolean downstream, one value per
 * state.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.FlowCollector

class UpdateColorCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<InAppPaymentsManager.DeviceState> {

    override suspend fun emit(value: InAppPaymentsManager.DeviceState) {
        collector.emit(value.isActive)
    }
}
