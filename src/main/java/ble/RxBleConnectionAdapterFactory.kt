/*
 * Builds the internal adapter from the four arguments unchanged and returns it typed only as the
 * HBBLEClient adapter interface.
 */
package ble

import android.bluetooth.BluetoothGattCharacteristic
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleConnection
import kotlinx.coroutines.Job

object RxBleConnectionAdapterFactory {
    fun create(
        connectedJob: Job,
        connection: RxBleConnection,
        gattCharacteristicMap: Map<String, BluetoothGattCharacteristic>,
        bleClient: RxAndroidBleClient
    ): HBBLEClient.BleConnectionAdapter<RxBleConnection> =
        RxBleConnectionAdapter(connectedJob, connection, gattCharacteristicMap, bleClient)
}
