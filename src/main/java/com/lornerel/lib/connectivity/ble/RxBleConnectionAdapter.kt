/*
 * Wraps one open RxAndroidBle connection so callers can observe, read and write GATT
 * characteristics chosen by UUID string. Reads and writes go through runInConnection, which
 * refuses work once the connection job is inactive and runs each block under a SupervisorJob child
 * of that job. Calling close cancels the job, which also cancels any block still running there.
 * Observing skips that check and hands straight to the client's subscribe.
 */
package com.lornerel.lib.connectivity.ble

import android.bluetooth.BluetoothGattCharacteristic
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.polidea.rxandroidble2.RxBleConnection
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * An adapter that holds a connection to a single GATT BLE device.
 * Use [close] to close the connection.
 */
internal class RxBleConnectionAdapter(
    connectedJob: Job,
    private val connection: RxBleConnection,
    private val gattCharacteristicMap: Map<String, BluetoothGattCharacteristic?>,
    private val bleClient: RHBRxAndroidBLEClient
) : HBBLEClient.BleConnectionAdapter<RxBleConnection> {
    /**
     * The connection counts as open only while this job is active, and close cancels it.
     */
    private val job = connectedJob

    // Child of the connection job, so work run in the connection ends with it
    private val connectionJob = SupervisorJob(connectedJob)

    /**
     * A UUID absent from the map and one mapped to null both throw IllegalArgumentException naming
     * the UUID.
     */
    private fun requireCharacteristic(characteristic: HBIoTDevice.GattCharacteristic) =
        requireNotNull(gattCharacteristicMap[characteristic.uuid]) {
            "Characteristic ${characteristic.uuid} not found!"
        }

    /**
     * No connected check here, so the lookup can still fail on a closed adapter but the
     * subscription itself is left to the client.
     */
    override fun observe(characteristic: HBIoTDevice.GattCharacteristic): Flow<ByteArray> {
        val bleCharacteristic = requireCharacteristic(characteristic)
        return bleClient.subscribe(connection, bleCharacteristic)
    }

    override suspend fun read(characteristic: HBIoTDevice.GattCharacteristic): ByteArray {
        return runInConnection {
            val bleCharacteristic = requireCharacteristic(characteristic)
            // The Rx single is awaited, so this suspends until the characteristic value arrives or
            // the read fails.
            val data = readCharacteristic(bleCharacteristic).await()
            AppLogger.logz { "Read ${characteristic.uuid} Size: ${data.size}" }
            data
        }
    }

    override suspend fun write(
        characteristic: HBIoTDevice.GattCharacteristic, data: ByteArray
    ): ByteArray {
        return runInConnection {
            val bleCharacteristic = requireCharacteristic(characteristic)
            // Here this is the RxBleConnection receiver, which is the same connection passed into
            // the block.
            bleClient.write(this, bleCharacteristic, data)
        }
    }

    override suspend fun <R> runInConnection(block: suspend RxBleConnection.() -> R): R {
        // Checked up front so a closed adapter yields ClosedConnection instead of running the
        // block.
        if (!isConnected()) throw HBBLEClient.BleConnectionAdapter.ClosedConnection()
        return withContext(connectionJob) {
            block(connection)
        }
    }

    /**
     * Tear down the current connection.
     */
    override fun close() {
        // Cancelling the parent job also cancels connectionJob, ending blocks started by
        // runInConnection.
        job.cancel()
    }

    fun isConnected(): Boolean {
        return job.isActive
    }
}
