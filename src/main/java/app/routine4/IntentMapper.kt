/*
 * Maps the three intent-setting device commands to their analytics events. Any other command, or
 * null, throws IllegalArgumentException, so callers must pass only intent commands.
 */
package app.routine4

internal fun ThingDevice.DeviceCommand?.mapToIntent(): AnalyticsEvent {
    return when (this) {
        ThingDevice.DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION ->
            AnalyticsEvent.RecoveryWifi
        ThingDevice.DeviceCommand.SET_INTENT_WIFI_CONFIGURATION -> AnalyticsEvent.UpdateWifi
        ThingDevice.DeviceCommand.SET_INTENT_REGISTRATION -> AnalyticsEvent.Registration2
        else -> throw IllegalArgumentException("Invalid intent $this")
    }
}
