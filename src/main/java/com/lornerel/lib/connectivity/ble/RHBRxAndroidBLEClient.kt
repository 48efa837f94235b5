/*
 * Adapts an RxAndroidBLE client to the HBBLEClient interface by turning its Rx streams into
 * coroutine Flows and suspend calls. Scanning emits wrapped devices with their scan data.
 * Connecting launches a job that keeps the connection stream collected, fills a characteristic map
 * keyed by UUID, may raise the MTU when a feature gate is on, and hands the connection to the
 * caller through a deferred. The returned adapter sends writes and notification subscriptions back
 * through this client, and the mutable mtuSize is shared by every connection it makes.
 */
package com.lornerel.lib.connectivity.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import co.vallenor.rest.domain.feature.FeatureGateChecker
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.shouldRethrow
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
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
import logging.AppLogger

class RHBRxAndroidBLEClient(
    context: Context,
    private val featureGateChecker: FeatureGateChecker
) : HBBLEClient<RxBleDevice, RxBleConnection> {

    private val bleClient = RxBleClient.create(context)

    /**
     * Starts at 20 and only changes inside connect, so each connect overwrites the value left by
     * the previous one.
     */
    override var mtuSize = 20
        private set

    @SuppressLint("InlinedApi")
    override fun scan(): Flow<HBBLEClient.ScanResult<*, RxBleDevice>> {
        val scanSettings = ScanSettings.Builder()
            .d(2)
            .c(1)
            .a()

        // The error and the attempt count, narrowed to Int, go to handleBleScanException, and its
        // boolean result decides whether the scan stream is resubscribed.
        return bleClient.scanBleDevices(scanSettings)
            .asFlow()
            .retryWhen { t, attempt -> handleBleScanException(bleClient, attempt.toInt(), t) }
            .onEach { scanResult ->
                AppLogger.d { "${scanResult.b()} ${scanResult.bleDevice.name}:${scanResult.bleDevice.macAddress} RSSI: ${scanResult.c()}" }
            }.map {
                // Each raw result is wrapped with this client, and the original result object is
                // kept alongside it.
                val translatedDevice = RxBleWrappedDevice(it.bleDevice, this)
                BleScanResult(
                    translatedDevice,
                    it.c(),
                    it
                )
            }
    }

    override suspend fun connect(
        device: RxBleDevice,
        scope: CoroutineScope
    ): HBBLEClient.BleConnectionAdapter<RxBleConnection> {
        // Connecting stops at once with IllegalStateException when device.c() returns null.
        device.c() ?: throw IllegalStateException("Invalid BleDevice")
        val characteristicMap = mutableMapOf<String, BluetoothGattCharacteristic>()
        // The scope's Job is the parent, so cancelling that scope also cancels the await below.
        val completablePromise = CompletableDeferred<RxBleConnection>(scope
            .coroutineContext[Job])

        // Collection keeps the RxAndroidBLE connection subscribed, so the link stays open until
        // this job ends or is cancelled.
        val handleConnectionJob = scope.launch {
            var streamError: Throwable? = null
            try {
                device.establishConnection(false)
                    .asFlow()
                    .collect { connection ->
                        AppLogger.d { "BLE connection established, discovering services..." }
                        connection.discoverServices().await().apply {
                            this.bluetoothGattServices.forEach { service ->
                                AppLogger.d { "Found GATT Service ${service.uuid}" }
                                service.characteristics.forEach { characteristic ->
                                    AppLogger.d { "Found Characteristic ${characteristic.uuid}" }
                                    // If two services share a characteristic UUID, the one
                                    // discovered last replaces the earlier entry.
                                    characteristicMap[characteristic.uuid.toString()] =
                                        characteristic
                                }
                            }
                        }
                        AppLogger.d { "Connection established and services discovered!" }
                        // With the gate off, the caller gets the connection and mtuSize keeps its
                        // current value; return@collect only ends this emission, and collection
                        // goes on.
                        if (!featureGateChecker.isFeatureEnabled(FeatureGateChecker.Feature.IotBleTurboTransfers)) {
                            completablePromise.complete(connection)
                            return@collect
                        }

                        // Try to request an increase in Bluetooth send/receive buffer size

                        AppLogger.d { "BLE Turbo Gate ON: MTU Size BEFORE request to increase: ${connection.a()}" }

                        // fall back to the default size if the request fails
                        mtuSize = runCatching {
                            // This asks for 512 bytes. Failures pass through handleFailure, and
                            // those that shouldRethrow approves escape to the catch below. Any
                            // other failure gives null, so mtuSize falls back to 20.
                            connection.requestMtu(MAX_MTU_SIZE_SUPPORTED_ANDROID).await()
                        }.handleFailure()
                            .onFailure { if (it.shouldRethrow()) throw it }
                            .getOrNull() ?: 20

                        AppLogger.d { "BLE Turbo Gate ON: MTU Size POST request to increase: $mtuSize" }

                        // complete has no effect once the deferred is done, so later emissions
                        // never replace the connection the caller already has.
                        completablePromise.complete(connection)
                    }
            } catch (e: Throwable) {
                // The error is kept so that it reaches the caller only if no connection has been
                // delivered yet.
                streamError = e
            }
            streamError?.apply {
                if (!completablePromise.isCompleted) {
                    completablePromise.completeExceptionally(this)
                }
            }

            // no errors? just in case, let caller know we should receive exactly one, if we don't throw one of our own
            if (!completablePromise.isCompleted) {
                completablePromise.completeExceptionally(NoSuchElementException(
                    "Expecting a connection or error"
                ))
            }
        }

        // Suspends until the launched job delivers a connection, or rethrows the failure stored in
        // the deferred.
        val connection = completablePromise.await()

        // The adapter shares the same map, already filled before the deferred completed, and holds
        // the job that keeps the link alive.
        return RHBBleConnectionAdapter(
            handleConnectionJob,
            connection,
            characteristicMap,
            this@RHBRxAndroidBLEClient
        )
    }

    override fun getDevice(macAddress: String): HBBLEClient.Device<RxBleDevice, RxBleConnection> {
        val device = bleClient.getBleDevice(macAddress)
        return RxBleWrappedDevice(device, this@RHBRxAndroidBLEClient)
    }

    /**
     * Write data to the given characteristic. Suspends until the write operation is
     * complete or an error occurs.
     */
    suspend fun write(
        bleConnection: RxBleConnection,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): ByteArray {
        // await suspends until the single write finishes or throws, and it returns the bytes the
        // library reports as written.
        val writtenBytes = bleConnection.writeCharacteristic(characteristic, data).await()
        AppLogger.d("Wrote to ${characteristic.uuid} Size: ${writtenBytes.size}")
        return writtenBytes
    }

    /**
     * Subscribe to given characteristic to receive notification messages.
     */
    fun subscribe(
        connection: RxBleConnection,
        characteristic: BluetoothGattCharacteristic
    ): Flow<ByteArray> {
        // Each inner observable is flattened into the outer stream, giving the ByteArray items
        // that become the Flow below.
        val setupNotificationFlatMap = connection.e(characteristic)
            .flatMap { notificationSetupObservable ->
                AppLogger.d("Setup notification for ${characteristic.uuid}")
                notificationSetupObservable
            }

        return setupNotificationFlatMap.asFlow()
            .onEach { AppLogger.d("Notification from ${characteristic.uuid} Size: ${it.size}") }
    }

    companion object {
        /**
         * This is the MTU requested in connect when the turbo transfer gate is enabled.
         */
        private const val MAX_MTU_SIZE_SUPPORTED_ANDROID = 512
    }
}

/**
 * Ties one connection and its discovered characteristics to the client's write and subscribe
 * methods.
 */
private class RHBBleConnectionAdapter(
    override val connectJob: Job,
    override val connection: RxBleConnection,
    override val characteristics: Map<String, BluetoothGattCharacteristic>,
    private val rxClient: RHBRxAndroidBLEClient
) : HBBLEClient.BleConnectionAdapter<RxBleConnection> {
    override suspend fun write(
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray
    ): ByteArray {
        val writtenData = rxClient.write(connection, characteristic, data)
        return writtenData
    }

    override fun subscribe(characteristic: BluetoothGattCharacteristic): Flow<ByteArray> {
        return rxClient.subscribe(connection, characteristic)
    }
}
