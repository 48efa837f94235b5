package ble

import app.tracking.DeviceLogs

/**
 * Returns these logs as a [LogsImpl], copying them when they come from another implementation.
 */
fun DeviceLogs.toDeviceLogs() = this as? LogsImpl ?: LogsImpl(deviceInfo, events)
