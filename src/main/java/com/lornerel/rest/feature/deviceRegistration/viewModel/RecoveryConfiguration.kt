/*
 * Publishes the result of recovery configuration to the view model: the returned device state on
 * success, the exception on failure.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.util.OperationResult

internal fun recoveryConfigurationSucceeded(
    model: DeviceRegistrationViewModel,
    success: OperationResult.Success<NightlightDevice.State>,
) {
    model.deviceLiveData.value = success.data
}

internal fun recoveryConfigurationFailed(
    model: DeviceRegistrationViewModel,
    exception: Throwable,
) {
    model.registrationErrorLiveData.value = exception
}
