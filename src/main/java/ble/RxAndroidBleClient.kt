/*
 * Adapts an RxAndroidBle client to the HBBLEClient interface by turning Rx observables and singles
 * into coroutine flows and suspend calls. Scanning yields a flow of wrapped results, and
 * handleBleScanException decides whether a failed scan is retried. connect launches a job in the
 * caller's scope that holds the connection open, discovers GATT services and fills a
 * characteristic map keyed by UUID string. It then returns the connection to the caller through a
 * deferred. The adapter built from that connection also receives this client, whose subscribe and
 * write act on an established connection.
 */
package ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.scan.ScanSettings
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import app.logging.LoggerHolder
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice

class RxAndroidBleClient(context: Context) : HBBLEClient<RxBleDevice, RxBleConnection> {

    private val rxBleClient = RxBleClient.create(context)

    override fun findDevice(macAddress: String): HBBLEClient.BleDeviceHandle<RxBleDevice, RxBleConnection> =
        rxBleClient.getBleDevice(macAddress)
            .run { RxBleWrappedDevice(this, this@RxAndroidBleClient) }

    @SuppressLint("InlinedApi")
    override fun scanResults(): Flow<HBBLEClient.ScanResult<*, RxBleDevice>> =
        rxBleClient.scanBleDevices(
            ScanSettings.Builder()
                .setCallbackType(ScanSettings.CALLBACK_TYPE_FIRST_MATCH)
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build()
        )
            .asFlow()
            .retryWhen { throwable, attempt ->
                handleBleScanException(
                    rxBleClient,
                    attempt.toInt(),
                    throwable
                )
            }
            .onEach { LoggerHolder.logDebug {
                "${it.timestampNanos} ${it.bleDevice.name}:${it.bleDevice.macAddress} RSSI: ${it.rssi}"
            } }
            .map { RXBleScanResult(RxBleWrappedDevice(it.bleDevice, this@RxAndroidBleClient), it.rssi, it) }


    override suspend fun connect(device: RxBleDevice, scope: CoroutineScope): HBBLEClient.BleConnectionAdapter<RxBleConnection> {
        checkNotNull(device.bluetoothDevice) { "Invalid BleDevice" }
        val characteristics = mutableMapOf<String, BluetoothGattCharacteristic>()
        // Parenting the deferred to the scope's Job means cancelling the scope also cancels the
        // await below.
        val connectedDeferred = CompletableDeferred<RxBleConnection>(scope.coroutineContext[Job])

        // The connection stays open only while this job keeps collecting, so cancelling
        // connectedJob ends the Rx subscription and disconnects.
        val connectedJob = scope.launch {
            try {
                // Passing false requests a direct connection rather than auto-connect.
                device.establishConnection(false)
                    .asFlow()
                    .collect {
                        LoggerHolder.logDebug { "BLE connection established, discovering services..." }
                        val services = it.discoverServices().await()
                        services.bluetoothGattServices.forEach { service ->
                            LoggerHolder.logDebug { "Found GATT Service ${service.uuid}" }
                            service.characteristics.forEach { characteristic ->
                                LoggerHolder.logDebug { "Found Characteristic ${characteristic.uuid}" }
                                // A UUID found in more than one service maps to the characteristic
                                // seen last.
                                characteristics[characteristic.uuid.toString()] = characteristic
                            }
                        }
                        LoggerHolder.logDebug { "Connection established and services discovered!" }
                        // Only the first emission completes the deferred, and any later emission
                        // repeats discovery without changing what connect returned.
                        connectedDeferred.complete(it)
                    }
            } catch (error: Throwable) {
                // Errors after the connection was delivered are swallowed here, because the
                // deferred is already complete.
                if (!connectedDeferred.isCompleted) {
                    connectedDeferred.completeExceptionally(error)
                }
            }
            // Without this, a connection flow that ends without emitting or failing would leave
            // the await below suspended forever.
            if (!connectedDeferred.isCompleted) {
                connectedDeferred.completeExceptionally(NoSuchElementException("Expecting a connection or error"))
            }
        }

        // Suspends until services are discovered, and rethrows the error if the connection attempt
        // failed.
        val connection = connectedDeferred.await()

        return RxBleConnectionAdapterFactory.create(connectedJob, connection, characteristics, this)
    }

    fun subscribe(connection: RxBleConnection, characteristic: BluetoothGattCharacteristic) =
        connection.setupNotification(characteristic)
            .flatMap { notificationSetupObservable ->
                LoggerHolder.logDebug { "Setup notification for ${characteristic.uuid}" }
                notificationSetupObservable
            }
            .asFlow()
            .onEach {
                LoggerHolder.logDebug { "Notification from ${characteristic.uuid} Size: ${it.size}" }
            }

    /**
     * Returns the byte array emitted by the write single after it has been logged.
     */
    suspend fun write(
        bleConnection: RxBleConnection,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ) = bleConnection
        .writeCharacteristic(characteristic, data)
        .await().apply {
            LoggerHolder.logDebug { "Wrote to ${characteristic.uuid} Size: ${this.size}" }
        }
}
