/*
 * Stores a device's info and analytics events as a plain data implementation of DeviceLogs, with
 * DeviceInfo as the matching value type.
 */
package ble

import app.tracking.AnalyticsEvent
import app.tracking.DeviceLogs

/**
 * Both properties have defaults, so LogsImpl() is an empty log with no device info and no events.
 */
data class LogsImpl(
    override val deviceInfo: DeviceLogs.DeviceInfo? = null,
    override val events: List<AnalyticsEvent> = emptyList()
) : DeviceLogs {

    data class DeviceInfo(
        override val os: String,
        override val osVersion: String,
        override val appVersion: String,
        override val macAddress: String,
        override val phoneHardware: String,
        override val memberId: Long,
        override val source: String,
        override val phoneId: String,
        override val firmware: String?,
        override val hardware: String?
    ) : DeviceLogs.DeviceInfo
}
