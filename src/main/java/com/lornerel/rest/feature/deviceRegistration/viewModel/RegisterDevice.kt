/*
 * Handles the result of device registration: on success the new device's MAC address is saved as
 * the default and a state is published, and on failure the exception is published.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.util.OperationResult

/**
 * Stores the registered device as the default one and publishes its current state.
 */
internal fun registerDeviceSucceeded(
    model: DeviceRegistrationViewModel,
    result: OperationResult.Success<NightlightDevice.State>,
) {
    model.rhbPreferences
        .toWritable()
        .also { writable ->
            writable.setDefaultMacAddress(result.data.macAddress)
            writable.applyChanges()
        }
    // Publishes the state held by deviceManager's device, not result.data, even though result.data
    // supplied the MAC address.
    model.deviceLiveData.value = model.deviceManager.device.state
}

internal fun registerDeviceFailed(
    model: DeviceRegistrationViewModel,
    exception: Throwable,
) {
    model.registrationErrorLiveData.value = exception
}
