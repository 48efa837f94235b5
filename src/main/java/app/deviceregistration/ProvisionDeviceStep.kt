/*
 * Calls the view model's addLorviRenScheduledEvents with the device's MAC address.
 */
package app.deviceregistration

import app.routine4.IoTDevice

internal class ProvisionDeviceStep(
    private val viewModel: DeviceRegistrationViewModel,
    private val device: IoTDevice
) {
    suspend operator fun invoke() {
        viewModel.addLorviRenScheduledEvents(device.macAddress)
    }
}
