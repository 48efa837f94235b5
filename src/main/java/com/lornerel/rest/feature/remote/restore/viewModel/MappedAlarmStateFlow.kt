/*
 * Exposes a combined device-state flow as a flow of sound content by delegating each upstream
 * value to MappedAlarmStateCollector, so every upstream value yields exactly one emission,
 * possibly null.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedAlarmStateFlow(
    private val source: Flow<DeviceState.CombinedState>,
) : Flow<SoundContent2?> {
    override suspend fun collect(collector: FlowCollector<SoundContent2?>) {
        source.collect(MappedAlarmStateCollector(collector))
    }
}
