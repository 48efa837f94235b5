/*
 * Names each logged device flow as a singleton object, and the sealed hierarchy lets a when over
 * LogFlowName be checked for exhaustiveness.
 */
package com.lornerel.rest.domain.device

/**
 * asString is the label text for the flow and need not match the object name, so SaveAlarm carries
 * "Add/Edit Alarm".
 */
sealed class LogFlowName(val asString: String) {
	object UpdateWiFi : LogFlowName("Update Wi-Fi")
	object Registration : LogFlowName("Registration")
	object RecoveryWiFi : LogFlowName("Recovery Wi-Fi")
	object Provisioning : LogFlowName("Provisioning")
	object AutoConnect : LogFlowName("AutoConnect")
	object ManualConnect : LogFlowName("ManualConnect")
	object SaveAlarm : LogFlowName("Add/Edit Alarm")
	object DeleteAlarm : LogFlowName("Delete Alarm")
	object CreateRoutine : LogFlowName("Create Routine")
	object ConfirmingRoutine : LogFlowName("Confirming Routine")
	object EnabledChangeAlarm : LogFlowName("Enabled/Disable Alarm")
	object WaitingForDeviceOnline : LogFlowName("Waiting For Device Online")
	object ForgetHeadphones : LogFlowName("Headphones Forget")
	object StopHeadphonesScan : LogFlowName("Headphones Scan Stop")
	object ConnectHeadphones : LogFlowName("Headphones Connect")
	object StartHeadphonesScan : LogFlowName("Headphones Scan Start")
	object SaveRoutine : LogFlowName("Save Routine")
	object ReorderFavorites : LogFlowName("Reorder Favorites")
}
