package com.lornerel.rest.connectivity.iot.device

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only values equal to RHBEvvaVikDeviceManager.DEFAULT_VOLUME pass; all others are dropped.
 */
class SetDefaultVolumeAwaitFilter(
    private val flow: Flow<Int?>
)
    : Flow<Int?> {
    override suspend fun collect(
        collector: FlowCollector<Int?>
    )
        = flow.collect(
            collector = SetDefaultVolumeAwaitFilterCollector(
                collector = collector
            )
        )
}
