package connectivity.iot

import app.analytics5.AnalyticsLogger
import app.api.DeviceInfoProvider
import app.device3.ShadowEventType
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.tracking.ShadowState2
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import kotlinx.datetime.Clock

/**
 * Example: brand "B", model "M", device "D" gives "B/M/D".
 */
private fun DeviceInfoProvider.PhoneHardwareInfo.logString(): String {
    return "$brand/$model/$device"
}

private fun AnalyticsTracker.logWithFilter(
    eventType: ShadowEventType,
    properties: Map<String, Any>
) {
    // Events reach only providers accepted by JalvibexLogFilter.
    runLogByFilteredProvider(JalvibexLogFilter) {
        logEvent(eventType.name, properties)
    }
}

private object JalvibexLogFilter : (AnalyticsLogger) -> Boolean {

    override fun invoke(
        logger: AnalyticsLogger
    ): Boolean {
        // The id must match exactly, including case.
        return logger.id == "Jalvibex"
    }
}

internal fun IoTDeviceManagerImpl.buildLogMqtt(
    category: AnalyticsEvent.EventCategory,
    message: String,
    level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
): LogMqtt {
    // Title and message carry the same text. The time is taken when the log is built, not when it
    // is sent.
    return LogMqtt(
        title = message,
        message = message,
        category = category,
        level = level,
        time = Clock.System.now().toEpochMilliseconds(),
        platform = "Android",
        os = shadowConfig.hardwareInfo.osVersionName,
        app = "${shadowConfig.appName}(${shadowConfig.appVersion})",
        phone = shadowConfig.hardwareInfo.logString(),
        timeoutMillis = timeoutMillis,
        endpointId = "app",
        endpoint = shadowConfig.appId,
        desired = state.desired,
        reported = state.reported
    )
}

internal fun IoTDeviceManagerImpl.buildShadowLogMqtt(
    category: AnalyticsEvent.EventCategory,
    shadowType: ShadowState2,
    shadowData: String,
    level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
): LogMqtt {
    // The title and message are fixed, so shadow logs differ only by shadowType and shadowData.
    val base = buildLogMqtt(category, "Reported Shadow", level)
    return base.copy(shadowType = shadowType, shadowData = shadowData)
}
