/*
 * Wraps one RxAndroidBle client in a process-wide object that scans, connects, and reads, writes
 * or subscribes to GATT characteristics. init must run before any other method, because every
 * other method reaches rxBleClient. connect fills maps supplied by the caller with the services
 * and characteristics it discovers, keyed by UUID, and emits the live RxBleConnection. The caller
 * then passes that connection and a characteristic from those maps into read, subscribe or write.
 * Each of those three emits an IllegalStateException error, without touching the link, when the
 * connection passed in is null.
 */
package com.lornerel.rest.connectivity.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.lornerel.lib.connectivity.HBBLEClient
import com.lornerel.rest.util.handleBleScanException
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.RxBleConnection
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanResult
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Singles
import timber.log.Timber
import java.util.UUID

object RHBRxAndroidBLEClient : HBBLEClient() {
    /**
     * lateinit, so any access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var rxBleClient: RxBleClient

    fun init(context: Context) {
        rxBleClient = RxBleClient.create(context)
    }

    fun getBleDevice(macAddress: String): RxBleDevice {
        return rxBleClient.getBleDevice(macAddress)
    }

    /**
     *
     * Scans for BLE devices
     */
    fun scan(
            scanMode: Int = ScanSettings.SCAN_MODE_LOW_LATENCY,
            callbackType: Int = ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
            scanFilters: Array<ScanFilter> = arrayOf()
    ): Observable<ScanResult> {
        // Created once per scan call and captured by the retryWhen lambda, so the count keeps
        // growing across every retry of the returned Observable.
        var retryCount = 0;
        // On each scan error, retryWhen passes the client, the current count and the error to
        // handleBleScanException; the post-increment gives 0 for the first error and 1 for the
        // second, and what that function emits decides whether the scan resubscribes or fails.
        return rxBleClient.scanBleDevices(
                ScanSettings.Builder()
                        .setScanMode(scanMode)
                        .setCallbackType(callbackType)
                        .build(),
                *scanFilters
        )
                .retryWhen { errors ->
                    errors.flatMap { t -> handleBleScanException(rxBleClient, retryCount++, t) }
                }
                .doOnNext { result ->
                    Timber.d("${result.callbackType} ${result.bleDevice.name}:${result.bleDevice.macAddress} RSSI: ${result.rssi}")
                }
    }

    /**
     * Connects to a BLE device
     */
    fun connect(
            bleDevice: RxBleDevice,
            gattServicesMap: MutableMap<UUID, BluetoothGattService>,
            gattCharacteristicMap: MutableMap<UUID, BluetoothGattCharacteristic>
    ): Observable<Pair<RxBleDevice, RxBleConnection>> {
        // A connection is attempted only when the RxBleDevice exposes an underlying
        // BluetoothDevice; otherwise subscribers get the error below at once.
        return if (bleDevice.bluetoothDevice != null) {
            // autoConnect is false, so the library makes a direct connection attempt rather than
            // waiting in the background for the device.
            bleDevice.establishConnection(false)
                    .flatMapSingle { bleConnection ->
                        Timber.d("BLE connection established, discovering services...")
                        // Zipping keeps the connection alongside the discovery result, so the next
                        // step can emit both.
                        Singles.zip(
                                Single.just(bleConnection),
                                bleConnection.discoverServices()
                        )
                    }
                    .flatMap { (bleConnection, discoverServicesResult) ->
                        discoverServicesResult.bluetoothGattServices.forEach { service ->
                            Timber.d("Found GATT Service ${service.uuid}")
                            // Both maps are mutated as a side effect before the pair is emitted,
                            // so they are populated when subscribers receive the connection; an
                            // entry whose UUID is already present is overwritten by the later one.
                            gattServicesMap[service.uuid] = service
                            service.characteristics.forEach { characteristic ->
                                Timber.d("Found Characteristic ${characteristic.uuid}")
                                gattCharacteristicMap[characteristic.uuid] = characteristic
                            }
                        }
                        Observable.just(Pair(bleDevice, bleConnection))
                    }
                    .doOnNext {
                        Timber.d("Connection established and services discovered!")
                    }
        } else {
            Observable.error(IllegalStateException("Invalid BleDevice"))
        }
    }

    fun read(
            bleConnection: RxBleConnection?,
            characteristic: BluetoothGattCharacteristic
    ): Single<ByteArray> {
        // A null connection yields an error Single instead of a read.
        return bleConnection?.let {
            it.readCharacteristic(characteristic).doOnSuccess {
                Timber.d("Read ${characteristic.uuid} Size: ${it.count()}")
            }
        } ?: Single.error(IllegalStateException("BLE connection is null"))
    }

    fun subscribe(
            bleConnection: RxBleConnection?,
            characteristic: BluetoothGattCharacteristic
    ): Observable<ByteArray> {
        return bleConnection?.let {
            it.setupNotification(
                    characteristic
            ).flatMap {
                Timber.d("Setup notification for ${characteristic.uuid}")
                it
            }.doOnNext {
                Timber.d("Notification from ${characteristic.uuid} Size: ${it.count()}")
            }
        } ?: Observable.error(IllegalStateException("BLE connection is null"))
    }

    fun write(
            bleConnection: RxBleConnection?,
            characteristic: BluetoothGattCharacteristic,
            data: ByteArray
    ): Single<ByteArray> {
        return bleConnection?.let {
            it.writeCharacteristic(
                    characteristic,
                    data
            ).doOnSuccess {
                // Logs the size of the byte array the write Single reports on success.
                Timber.d("Wrote to ${characteristic.uuid} Size: ${it.count()}")
            }
        } ?: Single.error(IllegalStateException("BLE connection is null"))
    }

}
