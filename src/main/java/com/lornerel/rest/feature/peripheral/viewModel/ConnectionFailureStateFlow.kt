/*
 * Maps an upstream connection-event flow to failed connected states for one device. Each upstream
 * event, of any kind, yields exactly one failed state through ConnectionFailureStateCollector, and
 * the view model and device fixed at construction are reused on every collection.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import connection.ConnectionManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionFailureStateFlow(
    private val upstream: Flow<ConnectionManager.ConnectionEvent>,
    private val viewModel: WhisperSetupViewModel,
    private val ioTDevice: IoTDevice
) : Flow<WhisperSetupViewModel.ConnectedState> {
    override suspend fun collect(collector: FlowCollector<WhisperSetupViewModel.ConnectedState>) {
        upstream.collect(
            ConnectionFailureStateCollector(
                collector,
                viewModel,
                ioTDevice
            )
        )
    }
}
