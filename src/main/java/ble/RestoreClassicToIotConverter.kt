package ble

import android.annotation.SuppressLint
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.routine4.ThingDevice
import app.tracking.AnalyticsEvent.EventCategory.Registration
import app.tracking.AnalyticsEvent.EventLevel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.connectivity.HBBLEClient
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * Reboots a device so it enters recovery mode, then waits for it to advertise
 * as a non-connectable Restore IoT with the same address and connects to it again.
 */
class RestoreClassicToIotConverter(
    private val bleDeviceConnectionManager: BleDeviceConnectionManager,
    private val bleConnectivityClient: HBBLEClient<*, *>,
) {
    /**
     * Send the reboot, then drop the link, so the device can restart into recovery mode and
     * advertise again.
     */
    @SuppressLint("MissingPermission")
    suspend fun convert(macAddress: String) = coroutineScope {
        bleDeviceConnectionManager.log(Registration, "Sending reboot command", EventLevel.DEBUG)
        bleDeviceConnectionManager.sendCommand(ThingDevice.DeviceCommand.REBOOT)
        bleDeviceConnectionManager.disconnect()
        bleDeviceConnectionManager.log(Registration, "Waiting for recovery mode reboot and install", EventLevel.DEBUG)
        delay(60.seconds)
        // Throws a cancellation if no matching advertisement appears within 5 minutes. The total
        // wait after the reboot is then up to 6 minutes.
        val device = withTimeout(5.minutes) {
            bleConnectivityClient.scanResults().filter {
                // All three checks must match: the same address, advertising as RESTORE_IOT, and
                // not in recovery.
                !it.isRecovery && it.advertisement == Product.RESTORE_IOT && it.device.address == macAddress
            }.first()
        }
        bleDeviceConnectionManager.log(Registration, "Found device and waiting to connect", EventLevel.DEBUG)
        delay(500.milliseconds)
        // Open the connection, retrying once if it fails
        var attempts = 0
        while (true) {
            val result = runCatching { bleDeviceConnectionManager.connectDevice(device.device, isRecovery = true) }.rethrowIfError()
            val error = result.exceptionOrNull()
            // Rethrow a real cancellation instead of counting it as a failed attempt.
            if (error != null && error.isRealCancellation()) throw error
            // There are at most two attempts. If the second also fails, its error is thrown.
            attempts++
            if (result.isSuccess) break
            if (attempts > 1) result.getOrThrow()
        }
        delay(500.milliseconds)
        bleDeviceConnectionManager.log(Registration, "Successful recovery mode reboot and install", EventLevel.DEBUG)
    }
}
