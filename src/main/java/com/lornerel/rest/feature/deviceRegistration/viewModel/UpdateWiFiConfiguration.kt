/*
 * Publishes the result of a Wi-Fi configuration update to the view model: the new device state or
 * the exception.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import com.lornerel.rest.domain.device.NightlightDevice

internal fun updateWiFiConfigurationSucceeded(
    model: DeviceRegistrationViewModel,
    state: NightlightDevice.State,
) {
    model.deviceLiveData.value = state
}

internal fun updateWiFiConfigurationFailed(
    model: DeviceRegistrationViewModel,
    exception: Throwable,
) {
    model.registrationErrorLiveData.value = exception
}
