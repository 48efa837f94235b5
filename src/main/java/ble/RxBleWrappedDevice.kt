package ble

import app.device3.ConnectivityState
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import dv.m0_2
import dv.n0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

internal data class RxBleWrappedDevice(
    val sourceDevice: n0_2,
    private val bleClient: HBBLEClient<n0_2, m0_2>,
) : HBBLEClient.BleDeviceHandle<n0_2, m0_2> {

    override val address: String
        get() = sourceDevice.a()

    override val name: String?
        get() = sourceDevice.name

    override suspend fun connect(scope: CoroutineScope): HBBLEClient.BleConnectionAdapter<m0_2> {
        return bleClient.connect(sourceDevice, scope)
    }

    /**
     * Lazy, so each instance builds this Flow once and reuses it. The exhaustive when stops
     * compiling if a new connection state is added.
     */
    override val connectionStateChanges: Flow<ConnectivityState> by lazy {
        sourceDevice.c().asFlow().map {
            when (it) {
                m0_2.a_2.CONNECTING -> ConnectivityState.CONNECTING
                m0_2.a_2.CONNECTED -> ConnectivityState.CONNECTED
                m0_2.a_2.DISCONNECTED -> ConnectivityState.DISCONNECTED
                m0_2.a_2.DISCONNECTING -> ConnectivityState.DISCONNECTING
            }
        }
    }
}
