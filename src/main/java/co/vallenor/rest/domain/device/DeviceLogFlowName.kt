package co.vallenor.rest.domain.device

/**
 * Name of a device flow in the device logs and performance traces. [value] is a free-text label
 * ("Starting <value>", "Finished <value>"), also used as the trace name.
 */
sealed class DeviceLogFlowName(val value: String) {
	val traceName: String get() = value

	fun describe(): String = value

	fun text(): String = value

	object UpdateWiFi : DeviceLogFlowName("Update Wi-Fi")
	object Registration : DeviceLogFlowName("Registration")
	object RecoveryWiFi : DeviceLogFlowName("Recovery Wi-Fi")
	object Provisioning : DeviceLogFlowName("Provisioning")
	object Alarm : DeviceLogFlowName("Add/Edit Alarm")
	object REORDER : DeviceLogFlowName("Reorder Routines")
	object HeadphoneScan : DeviceLogFlowName("Headphones Scan")
	object SaveSucceeded : DeviceLogFlowName("Headphones Connect")
	object Forget : DeviceLogFlowName("Headphones Forget")
	object Preview : DeviceLogFlowName("Headphones Calibration Preview")
	object Apply : DeviceLogFlowName("Headphones Calibration Apply")

	object ObvaLor {
		object CREATE_OR_REPLACE : DeviceLogFlowName("Save Routine")
	}

	object RestoreMessages {
		val routine: DeviceLogFlowName = ObvaLor.CREATE_OR_REPLACE
	}
}
