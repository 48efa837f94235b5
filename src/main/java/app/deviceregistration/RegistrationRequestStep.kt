/*
 * Records pending onboarding steps for the device's MAC address and product; a null product throws
 * IllegalStateException before the call.
 */
package app.deviceregistration

import app.routine4.IoTDevice

internal class RegistrationRequestStep(
    private val viewModel: DeviceRegistrationViewModel,
    private val device: IoTDevice
) {
    suspend operator fun invoke() = viewModel.savePendingOnboardingStepUseCase.run {
        insertPendingOnboardingStepsFor(device.macAddress, checkNotNull(device.product))
    }
}
