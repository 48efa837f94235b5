/*
 * Reboots a BLE device into recovery mode and reconnects to it once it reappears as a restore
 * product. The code disconnects after the reboot command, waits a fixed minute, then reads scan
 * results from the BLE client until one matches. A device only matches if its result has no error,
 * its product is RESTORE_IOT and its MAC equals the one passed in. It then connects through the
 * same connection manager, with one retry.
 */
package com.lornerel.lib.connectivity.ble

import android.annotation.SuppressLint
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

class RestoreClassicToIotConverter(
    private val bleDeviceConnectionManager: BleDeviceConnectionManager,
    private val bleConnectivityClient: HBBLEClient<*, *>,
) {
    @SuppressLint("MissingPermission")
    suspend fun convert(macAddress: String) {
        coroutineScope {
            bleDeviceConnectionManager.log(Log.Category.Registration, "Sending reboot command", Log.Level.DEBUG)
            bleDeviceConnectionManager.sendCommand(HBIoTDevice.TXCommand.REBOOT)
            bleDeviceConnectionManager.disconnect()

            bleDeviceConnectionManager.log(Log.Category.Registration, "Waiting for recovery mode reboot and install", Log.Level.DEBUG)
            delay(60.seconds)

            // If no matching result arrives within five minutes, withTimeout throws and convert
            // ends without any connection attempt.
            val foundDevice = withTimeout(5.minutes) {
                bleConnectivityClient.results()
                    .filter { !it.hasError() && it.product == HBProduct.RESTORE_IOT && it.target().macAddress == macAddress }
                    .first()
            }

            bleDeviceConnectionManager.log(Log.Category.Registration, "Found device and waiting to connect", Log.Level.DEBUG)
            delay(500.milliseconds)

            // up to two connection attempts
            for (i in 0..1) {
                val res = runCatching { bleDeviceConnectionManager.connectDevice(foundDevice.target()) }.normalizeFailure()
                // Cancellation is checked before success so that a cancelled coroutine is rethrown
                // at once and never retried.
                if (res.exceptionOrNull()?.isCancellation() == true) {
                    // rethrow cancellation instead of swallowing it with the other failures
                    throw res.exceptionOrNull()!!
                }
                if (res.isSuccess) {
                    break
                }
                // The first failure falls through to a second attempt, and a second failure
                // rethrows. For example, fail then succeed leaves the loop by break, while fail
                // then fail throws the last error.
                if (i == 1) res.getOrThrow()
            }

            // Short pause after connecting; convert only returns, and logs success, once this
            // delay has passed.
            delay(500.milliseconds)

            bleDeviceConnectionManager.log(Log.Category.Registration, "Successful recovery mode reboot and install", Log.Level.DEBUG)
        }
    }
}
