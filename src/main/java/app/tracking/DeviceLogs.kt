package app.tracking

/**
 * The logs a device connection gathered, as sent to the backend: who and what sent them, and the
 * events in order.
 */
interface DeviceLogs {
    val deviceInfo: DeviceInfo?
    val events: List<AnalyticsEvent>

    /** The phone and device the logs come from; only firmware and hardware may be unknown. */
    interface DeviceInfo {
        val os: String
        val osVersion: String
        val appVersion: String
        val macAddress: String
        val phoneHardware: String
        val memberId: Long
        val source: String
        val phoneId: String
        val firmware: String?
        val hardware: String?
    }
}
