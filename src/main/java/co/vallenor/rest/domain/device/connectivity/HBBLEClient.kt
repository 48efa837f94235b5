/*
 * Abstracts a BLE stack over its own device and connection types. Scans emit results holding
 * device handles, and findDevice builds a handle from a MAC address. Connecting through a handle
 * or a raw device yields a connection adapter. The adapter reads, writes and observes
 * characteristics and is AutoCloseable, so its owner should close it when done.
 */
package co.vallenor.rest.domain.device.connectivity

import kotlinx.coroutines.CoroutineScope
import app.routine4.ThingDevice
import co.vallenor.rest.domain.Product
import app.device3.ConnectivityState

interface HBBLEClient<BleDevice, BleConnection> {

    fun scanResults(): kotlinx.coroutines.flow.Flow<ScanResult<*, BleDevice>>

    fun findDevice(macAddress: String): BleDeviceHandle<BleDevice, BleConnection>

    interface BleDeviceHandle<BleDevice, BleConnection> {
        val connectionStateChanges: kotlinx.coroutines.flow.Flow<ConnectivityState>

        val name: String?
        val address: String
        suspend fun connect(scope: CoroutineScope): BleConnectionAdapter<BleConnection>
    }

    interface BleConnectionAdapter<BleConnection> : AutoCloseable {

        class ClosedConnection: Exception()

        /**
         * Runs block with the platform connection as receiver and returns its result, giving
         * direct access to the raw connection type.
         */
        suspend fun <R> withConnection(block: suspend BleConnection.() -> R): R
        fun observeCharacteristic(characteristic: ThingDevice.Characteristic): kotlinx.coroutines.flow.Flow<ByteArray>
        suspend fun writeCharacteristic(
            characteristic: ThingDevice.Characteristic,
            data: ByteArray
        ): ByteArray
        suspend fun readCharacteristic2(characteristic: ThingDevice.Characteristic): ByteArray

        override fun close()
    }

    /**
     * Connects from a raw platform device instead of a handle; both paths return the same adapter
     * type.
     */
    suspend fun connect(device: BleDevice, scope: CoroutineScope): BleConnectionAdapter<BleConnection>

    interface ScanResult<RawScanResult, BleDevice> {
        // Star-projected connection type, so connecting from this handle yields an adapter of
        // unknown connection type.
        val device: BleDeviceHandle<BleDevice, *>
        val rssi: Int
        val isFactoryByte: Boolean
        val isRecovery: Boolean
        val advertisement: Product?
        val isMatchLost: Boolean

        // True when the device advertises the factory form of its type byte, which a Rest
        // classic does only in pairing mode.
        val isPairable: Boolean
    }
}
