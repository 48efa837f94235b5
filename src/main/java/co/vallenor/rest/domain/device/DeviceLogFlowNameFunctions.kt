/*
 * Maps the three intent commands (recovery Wi-Fi, Wi-Fi configuration, registration) to their log
 * flow names; any other command throws IllegalArgumentException.
 */
package co.vallenor.rest.domain.device

fun HBIoTDevice.TXCommand.toFlowName(): DeviceLogFlowName =
	when (this) {
		HBIoTDevice.TXCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> DeviceLogFlowName.RecoveryWiFi
		HBIoTDevice.TXCommand.SET_INTENT_WIFI_CONFIGURATION -> DeviceLogFlowName.UpdateWiFi
		HBIoTDevice.TXCommand.SET_INTENT_REGISTRATION -> DeviceLogFlowName.Registration
		else -> throw IllegalArgumentException("Invalid intent $this")
	}
