package com.lornerel.rest.domain.usecase.connectivity

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.lib.domain.model.FirmwareVersion
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.rx2.await

import timber.log.Timber

class WriteFirmwareAndAwaitState(
    private val deviceManager: IoTNightlightDeviceManager<*>
) {

    // Writes the requested firmware, waits up to 2s for a matching state, then returns the current device state
    suspend operator fun invoke(version: FirmwareVersion): NightlightDevice.State {

        // Waits for the write to complete first, so a write error is thrown here and no state wait
        // begins.
        deviceManager.writeRequestedFirmware(version).await()

        // Throws ClassCastException if this manager is not also an HBDeviceManager.
        val manager = deviceManager as HBDeviceManager<*>
        try {
            Timber.d("Waiting for matching state after action: null")
            // A timeout is caught below, so the state read below runs whether or not the wait
            // finishes in time.
            withTimeout(2000L) {
                manager.device.stateFlow
                    .catch { }
                    .filterIsInstance<NightlightDevice.State>()
                    .filter { it.requestedFirmwareVersion == version.upgradeVersion }
                    .firstOrNull()
            }
        } catch (e: TimeoutCancellationException) {
            Timber.d(e, "Timed out waiting for matching state")
        }
        return deviceManager.device.stateFlow.first()
    }
}
