/*
 * Translates a device command into the analytics category for its intent.
 */
package app.shadow2

import app.routine4.ThingDevice.DeviceCommand
import app.tracking.AnalyticsEvent.EventCategory

/**
 * The receiver may be null; null and unlisted commands fall to Unknown.
 */
fun DeviceCommand?.toIntentType() = when (this) {
    DeviceCommand.SET_INTENT_WIFI_CONFIGURATION -> EventCategory.UpdateWifi
    DeviceCommand.SET_INTENT_RECOVERY_WIFI_CONFIGURATION -> EventCategory.RecoveryWifi
    DeviceCommand.SET_INTENT_REGISTRATION -> EventCategory.Registration
    else -> EventCategory.Unknown
}
