/*
 * Connects through the view model's connect use case, waiting for both a state change and pairing,
 * and returns the device state unwrapped by getOrThrow.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.connectivity.getOrThrow

internal suspend fun connectToDevice(
    model: DeviceRegistrationViewModel,
    deviceManager: IoTNightlightDeviceManager<*>,
): NightlightDevice.State = model.connectToIoTDeviceUseCase.connect(
    deviceManager = deviceManager,
    waitForStateChange = true,
    waitForPaired = true,
).getOrThrow()
