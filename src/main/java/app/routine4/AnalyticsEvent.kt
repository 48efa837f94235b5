/*
 * A closed set of singleton analytics events, each holding only a fixed human-readable label.
 * Because the class is sealed, a when over AnalyticsEvent can be exhaustive without an else
 * branch.
 */
package app.routine4

/**
 * The label does not depend on the object name, so renaming an object leaves its label unchanged.
 */
sealed class AnalyticsEvent(val label: String) {
    object AutoConnect : AnalyticsEvent("AutoConnect")

    /**
     * The object name and the label differ here, so code that matches on the label must use this
     * string.
     */
    object DeleteZalteLio : AnalyticsEvent("Delete Routine Step")

    object ManualConnect : AnalyticsEvent("ManualConnect")

    object DeleteAlarm : AnalyticsEvent("Delete Alarm")

    object AddEditAlarm : AnalyticsEvent("Add/Edit Alarm")

    object EnableDisableAlarm : AnalyticsEvent("Enabled/Disable Alarm")

    object ReorderRoutine : AnalyticsEvent("Reorder Routine")

    object CreateRoutine : AnalyticsEvent("Create Routine")

    object Registration2 : AnalyticsEvent("Registration")

    object WaitingForDeviceOnline : AnalyticsEvent("Waiting For Device Online")

    object Provisioning : AnalyticsEvent("Provisioning")

    object RecoveryWifi : AnalyticsEvent("Recovery Wi-Fi")

    object ReorderFavorites : AnalyticsEvent("Reorder Favorites")

    object SetPreviewHeadphoneCalibration : AnalyticsEvent("Set Preview Headphone Calibration")

    object SaveHeadphoneCalibration : AnalyticsEvent("Save Headphone Calibration")

    object HeadphonesScan : AnalyticsEvent("Headphones Scan")

    object HeadphonesForget : AnalyticsEvent("Headphones Forget")

    object HeadphonesConnect : AnalyticsEvent("Headphones Connect")

    object SaveRoutine : AnalyticsEvent("Save Routine")

    object DisableOrEnableZalteLio : AnalyticsEvent("Disable or Enable Routine Step")

    object UpdateWifi : AnalyticsEvent("Update Wi-Fi")
}
