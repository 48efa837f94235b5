/*
 * Forwards a volume downstream only when it equals RHBEvvaVikDeviceManager.DEFAULT_VOLUME and
 * drops any other value without emitting, so downstream keeps waiting.
 */
package com.lornerel.rest.connectivity.iot.device

import kotlinx.coroutines.flow.FlowCollector

class SetDefaultVolumeAwaitFilterCollector(
    private val collector: FlowCollector<Int?>
)
    : FlowCollector<Int?> {
        override suspend fun emit(
            value: Int?
        ) {
            if(value == RHBEvvaVikDeviceManager.DEFAULT_VOLUME) {
                collector.emit(value = value)
            }
        }
}
