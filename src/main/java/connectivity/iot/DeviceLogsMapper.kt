/*
 * Builds a device log record from a firmware and hardware pair. The rest of its metadata comes
 * from the phone hardware info, the manager's state machine, retry policy and app config, and the
 * event and code fields.
 */
package connectivity.iot

import app.api.DeviceInfoProvider
import ble.DeviceLogsImpl

private data class DeviceLogsMapper(
    private val manager: IoTDeviceManagerImpl,
    private val hardwareInfo: DeviceInfoProvider.PhoneHardwareInfo,
    private val event: String,
    private val code: Int,
) {
    suspend operator fun invoke(properties: Pair<String, String>): DeviceLogsImpl {
        // The pair is read firmware first, hardware second, the same order DeviceLogsMappedFlow
        // emits, but here both must be non-null.
        val (firmwareVersion, hardwareVersion) = properties

        // appVersion joins event and code, so event "2.3" with code 41 gives "2.3(41)".
        return DeviceLogsImpl(
            DeviceLogsImpl.Metadata(
                osType = "Android",
                osVersion = hardwareInfo.osVersionName,
                appVersion = "$event($code)",
                macAddress = manager.stateMachine.macAddress,
                manufacturer = formatManufacturer(hardwareInfo),
                memberId = manager.retryPolicy.memberId,
                clientId = manager.appConfig.appId,
                deviceSource = "app",
                deviceHardwareImpl = hardwareVersion,
                deviceFirmwareImpl = firmwareVersion,
            ),
        )
    }
}
