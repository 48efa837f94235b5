/*
 * Maps each combined device state to its sound content and forwards it, emitting null whenever no
 * playing state is present.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.rest.domain.model.SoundContent2
import kotlinx.coroutines.flow.FlowCollector

internal class MappedAlarmStateCollector(
    private val collector: FlowCollector<SoundContent2?>,
) : FlowCollector<DeviceState.CombinedState> {
    override suspend fun emit(value: DeviceState.CombinedState) {
        collector.emit(
            if (value.playingState != null) {
                // Even when a playing state is present, a missing sound state still yields null.
                value.soundState?.soundContent
            } else {
                null
            },
        )
    }
}
