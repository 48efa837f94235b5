/*
 * Turns every incoming connection event, whatever its kind, into a failed connected state for the
 * given device. The event value itself is never inspected, and the state comes from failedStateFor
 * with the device's hbProduct and isBluetooth set to true.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import connection.ConnectionManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.FlowCollector

class ConnectionFailureStateCollector(
    private val downstream: FlowCollector<WhisperSetupViewModel.ConnectedState>,
    private val viewModel: WhisperSetupViewModel,
    private val ioTDevice: IoTDevice
) : FlowCollector<ConnectionManager.ConnectionEvent> {
    override suspend fun emit(value: ConnectionManager.ConnectionEvent) {
        downstream.emit(
            WhisperSetupViewModel.failedStateFor(
                viewModel,
                productName = ioTDevice.hbProduct,
                isBluetooth = true
            )
        )
    }
}
