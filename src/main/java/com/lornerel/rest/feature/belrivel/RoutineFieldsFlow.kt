/*
 * Exposes the combined device state stream as a flow of routine field lists. Each collect call
 * runs one upstream collection through a new RoutineFieldsCollector, which reads volume and
 * brightness levels from the given view model.
 */
package com.lornerel.rest.feature.belrivel

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import collections.StableList
import com.lornerel.rest.feature.edit.configs.RoutineField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RoutineFieldsFlow(
    private val upstream: Flow<DeviceStateEmitter.CombinedState>,
    private val viewModel: BelriVelViewModel
) : Flow<StableList<RoutineField>> {
    override suspend fun collect(collector: FlowCollector<StableList<RoutineField>>) {
        upstream.collect(RoutineFieldsCollector(collector, viewModel))
    }
}
