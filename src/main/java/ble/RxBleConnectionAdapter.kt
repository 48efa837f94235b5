/*
 * Wraps an RxAndroidBle connection as a coroutine adapter whose lifetime follows a connection job.
 * Reads and writes go through withConnection. It refuses work once that job is no longer active
 * and runs the block in a supervisor child of the job, so cancelling the job through close also
 * cancels operations in flight. Characteristics are looked up by uuid in a map given at
 * construction. Subscriptions and writes are handed to the RxAndroidBleClient.
 */
package ble

import android.bluetooth.BluetoothGattCharacteristic
import app.logging.LoggerHolder
import app.routine4.ThingDevice
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleConnection
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

internal class RxBleConnectionAdapter(
    private val connectedJob: Job,
    private val connection: RxBleConnection,
    private val gattCharacteristicMap: Map<String, BluetoothGattCharacteristic>,
    private val bleClient: RxAndroidBleClient
) : HBBLEClient.BleConnectionAdapter<RxBleConnection> {
    // Child of the connection job, so running work is cancelled when the connection closes
    private val connectionScope: CompletableJob = SupervisorJob(connectedJob)

    /**
     * Fails with IllegalArgumentException when the uuid is absent, so an unknown characteristic is
     * rejected before any BLE request is made.
     */
    private fun findCharacteristic(characteristic: ThingDevice.Characteristic): BluetoothGattCharacteristic {
        return gattCharacteristicMap[characteristic.uuid]
            ?: throw IllegalArgumentException("Characteristic ${characteristic.uuid} not found!")
    }

    override suspend fun <R> withConnection(block: suspend RxBleConnection.() -> R): R {
        // Checked before switching context, so a closed connection throws ClosedConnection instead
        // of running the block.
        if (!isConnected()) throw HBBLEClient.BleConnectionAdapter.ClosedConnection()
        return withContext(connectionScope) {
            block(connection)
        }
    }

    override fun observeCharacteristic(characteristic: ThingDevice.Characteristic): Flow<ByteArray> {
        val characteristic = findCharacteristic(characteristic)
        return bleClient.subscribe(connection, characteristic)
    }

    override suspend fun readCharacteristic2(characteristic: ThingDevice.Characteristic) =
        withConnection {
            // Suspends on the library's read until it completes, then logs only the size of the
            // returned bytes.
            val data = readCharacteristic(findCharacteristic(characteristic)).await()
            LoggerHolder.instance.logDebug {
                "Read ${characteristic.uuid} Size: ${data.size}"
            }
            data
        }

    override fun close() {
        connectedJob.cancel()
    }

    override suspend fun writeCharacteristic(
        characteristic: ThingDevice.Characteristic,
        data: ByteArray
    ) = withConnection {
        bleClient.write(this, findCharacteristic(characteristic), data)
    }

    /**
     * Becomes false once connectedJob is cancelled by close or completes, which makes later
     * withConnection calls throw.
     */
    fun isConnected() = connectedJob.isActive
}
