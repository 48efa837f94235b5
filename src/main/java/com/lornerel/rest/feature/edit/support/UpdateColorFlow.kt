/*
 * Exposes a flow of device states as a flow of Booleans. Each collect call wraps the downstream
 * collector in a new UpdateColorCollector.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpdateColorFlow(
    private val source: Flow<InAppPaymentsManager.DeviceState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) =
        source.collect(UpdateColorCollector(collector))
}
