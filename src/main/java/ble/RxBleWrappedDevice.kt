/*
 * Adapts an RxBleDevice to the HBBLEClient device handle. The address and name are read from the
 * wrapped device on every access. Connecting is delegated to the supplied client, and the
 * library's connection-state observable is turned into a Flow of ConnectivityState.
 */
package ble

import app.device3.ConnectivityState
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

internal data class RxBleWrappedDevice(
    val sourceDevice: RxBleDevice,
    private val bleClient: HBBLEClient<RxBleDevice, RxBleConnection>,
) : HBBLEClient.BleDeviceHandle<RxBleDevice, RxBleConnection> {

    override val address: String
        get() = sourceDevice.macAddress

    override val name: String?
        get() = sourceDevice.name

    override suspend fun connect(scope: CoroutineScope): HBBLEClient.BleConnectionAdapter<RxBleConnection> {
        return bleClient.connect(sourceDevice, scope)
    }

    /**
     * Lazy, so the Flow is built once per wrapper. Each of the four library states maps one-to-one
     * to the state of the same name.
     */
    override val connectionStateChanges: Flow<ConnectivityState> by lazy {
        sourceDevice.observeConnectionStateChanges().asFlow().map {
            when (it) {
                RxBleConnection.RxBleConnectionState.CONNECTING -> ConnectivityState.CONNECTING
                RxBleConnection.RxBleConnectionState.CONNECTED -> ConnectivityState.CONNECTED
                RxBleConnection.RxBleConnectionState.DISCONNECTED -> ConnectivityState.DISCONNECTED
                RxBleConnection.RxBleConnectionState.DISCONNECTING -> ConnectivityState.DISCONNECTING
            }
        }
    }
}
