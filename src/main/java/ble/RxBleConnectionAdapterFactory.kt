package ble

import android.bluetooth.BluetoothGattCharacteristic
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import dv.m0_2
import kotlinx.coroutines.Job

/**
 * Gives callers the adapter as the interface type while the class itself stays internal.
 */
fun create(
    connectedJob: Job,
    connection: m0_2,
    gattCharacteristicMap: Map<String, BluetoothGattCharacteristic>,
    bleClient: RxAndroidBleClient
): HBBLEClient.BleConnectionAdapter<m0_2> =
    RxBleConnectionAdapter(connectedJob, connection, gattCharacteristicMap, bleClient)
