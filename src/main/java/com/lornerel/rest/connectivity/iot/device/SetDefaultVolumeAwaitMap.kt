/*
 * Turns a flow of NightlightDevice.State into a flow of nullable volumes by sending each upstream
 * state through SetDefaultVolumeAwaitMapCollector once collect is called.
 */
package com.lornerel.rest.connectivity.iot.device

import com.lornerel.rest.domain.device.NightlightDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SetDefaultVolumeAwaitMap(
    private val flow: Flow<NightlightDevice.State>
)
    : Flow<Int?> {
    override suspend fun collect(
        collector: FlowCollector<Int?>
    )
        = flow.collect(
            collector = SetDefaultVolumeAwaitMapCollector(
                collector = collector
            )
        )
}
