/*
 * Turns each device state from the upstream flow into its sound-enabled flag, starting a fresh
 * upstream collection on every collect call.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Named Flow wrapper that maps DeviceState to Boolean (soundEnabled).
 */
internal class SoundEnabledFlow(
    private val upstream: Flow<InAppPaymentsManager.DeviceState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(object : FlowCollector<InAppPaymentsManager.DeviceState> {
            override suspend fun emit(value: InAppPaymentsManager.DeviceState) {
                // Upstream waits until the downstream collector handles each flag; repeated equal
                // flags are all passed on.
                collector.emit(value.isSoundEnabled())
            }
        })
    }
}
