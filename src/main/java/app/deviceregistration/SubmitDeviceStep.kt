/*
 * Schedules the upsell for the device's product and MAC address; a null product throws
 * IllegalStateException.
 */
package app.deviceregistration

import app.routine4.IoTDevice

internal class SubmitDeviceStep(
    private val viewModel: DeviceRegistrationViewModel,
    private val device: IoTDevice
) {
    suspend operator fun invoke() {
        viewModel.scheduleUpsellUseCase.scheduleForProduct(checkNotNull(device.product), device.macAddress)
    }
}
