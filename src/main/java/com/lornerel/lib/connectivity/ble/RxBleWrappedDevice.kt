/*
 * Exposes an RxBleDevice through the HBBLEClient device interface. Name and MAC address are read
 * through to the source device on each access, state changes turn the Rx observable into a Flow
 * with each Rx state mapped to its matching BleConnectionState, and connect is handed to the
 * client.
 */
package com.lornerel.lib.connectivity.ble

import co.vallenor.rest.domain.device.connectivity.BleConnectionState
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

/**
 * As a data class, equality and hashing depend on sourceDevice and bleClient.
 */
internal data class RxBleWrappedDevice(
    val sourceDevice: RxBleDevice,
    private val bleClient: HBBLEClient<RxBleDevice, RxBleConnection>
) : HBBLEClient.BleDevice<RxBleDevice, RxBleConnection> {
    override val name: String?
        get() = sourceDevice.getName()

    override val macAddress: String
        get() = sourceDevice.getMacAddress()


    /**
     * The lazy delegate builds the flow once per instance, while each collector subscribes to the
     * observable on its own.
     */
    override val connectionStateChanges: Flow<BleConnectionState> by lazy {
        sourceDevice.observeConnectionStateChanges().asFlow().map {
            when (it) {
                RxBleConnection.RxBleConnectionState.CONNECTING -> BleConnectionState.CONNECTING
                RxBleConnection.RxBleConnectionState.CONNECTED -> BleConnectionState.CONNECTED
                RxBleConnection.RxBleConnectionState.DISCONNECTED -> BleConnectionState.DISCONNECTED
                RxBleConnection.RxBleConnectionState.DISCONNECTING -> BleConnectionState.DISCONNECTING
            }
        }
    }

    /**
     * The source device and the given scope are passed to the client unchanged.
     */
    override suspend fun connect(scope: CoroutineScope) =
        bleClient.connect(sourceDevice, scope)

}
