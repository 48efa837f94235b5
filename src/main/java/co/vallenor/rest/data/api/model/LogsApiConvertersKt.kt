/*
 * Converts tracking DeviceLogs into the LogsApi shape, returning the object as is when it already
 * is one, otherwise copying each device field and mapping every event through toLogApi.
 */
package co.vallenor.rest.data.api.model

import api.mapping.toLogApi
import app.tracking.DeviceLogs

private fun DeviceLogs.DeviceInfo.toDeviceInfo(): LogsApi.DeviceInfo = this as? LogsApi.DeviceInfo
  ?: LogsApi.DeviceInfo(
    os = this.os,
    osVersion = this.osVersion,
    appVersion = this.appVersion,
    macAddress = this.macAddress,
    phoneHardware = this.phoneHardware,
    memberId = this.memberId,
    source = this.source,
    phoneId = this.phoneId,
    firmware = this.firmware,
    hardware = this.hardware
  )

/**
 * A null deviceInfo stays null in the result.
 */
fun DeviceLogs.toLogsApi(): LogsApi = this as? LogsApi ?: LogsApi(
  deviceInfo = this.deviceInfo?.toDeviceInfo(),
  events = this.events.map { it.toLogApi() }
)
