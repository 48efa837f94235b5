/*
 * Holds a batch of log events with optional device details. The defaults let JSON omit deviceInfo,
 * which becomes null, or events, which becomes an empty list. In DeviceInfo, only firmware and
 * hardware are optional.
 */
package co.vallenor.rest.data.api.model

import app.tracking.DeviceLogs
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogsApi(
    override val deviceInfo: DeviceInfo? = null,
    override val events: List<LogApi> = emptyList(),
) : DeviceLogs {
    @JsonClass(generateAdapter = true)
    data class DeviceInfo(
        override val os: String,
        override val osVersion: String,
        override val appVersion: String,
        override val macAddress: String,
        override val phoneHardware: String,
        override val memberId: Long,
        override val source: String,
        override val phoneId: String,
        override val firmware: String? = null,
        override val hardware: String? = null,
    ) : DeviceLogs.DeviceInfo
}
