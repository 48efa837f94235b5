/*
 * Logging helpers for IoT analytics. Analytics events are routed only to loggers whose id is
 * Jalvibex, and LogMqtt records are built from a device manager's app, phone and firmware details.
 * A shadow variant adds the shadow type and data to that base record.
 */
package connectivity.iot

import app.analytics5.AnalyticsLogger
import app.api.DeviceInfoProvider
import app.device3.ShadowDeviceFlow.ShadowEventType
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import app.tracking.ShadowState2
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import kotlinx.datetime.Clock

/**
 * Joins brand, model and device with slashes; for example, brand A, model B and device C give
 * A/B/C.
 */
private fun DeviceInfoProvider.PhoneHardwareInfo.logString(): String {
    return "$brand/$model/$device"
}

internal fun AnalyticsTracker.logWithFilter(
    eventType: ShadowEventType,
    properties: Map<String, Any?>
) {
    // Events reach only providers accepted by JalvibexLogFilter.
    forEachFiltered(JalvibexLogFilter) {
        // The event name is the enum constant's name.
        it.logEvent(eventType.name, properties)
    }
}

private object JalvibexLogFilter : (AnalyticsLogger) -> Boolean {

    override fun invoke(
        logger: AnalyticsLogger
    ): Boolean {
        // An exact, case-sensitive id match.
        return logger.id == "Jalvibex"
    }
}

/**
 * The message fills both event and message, and the timestamp is taken at build time in epoch
 * milliseconds. The os and source fields are fixed strings.
 */
internal fun buildLogMqtt(
    iotDeviceManager: IoTDeviceManagerImpl<*, *>,
    category: AnalyticsEvent.EventCategory,
    message: String,
    level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
): LogMqtt {
    val deviceInfo = iotDeviceManager.deviceInfo
    val state = iotDeviceManager.state
    return LogMqtt(
        event = message,
        message = message,
        category = category,
        level = level,
        timestamp = Clock.System.now().toEpochMilliseconds(),
        os = "Android",
        osVersion = deviceInfo.hardwareInfo.osVersionName,
        appVersion = deviceInfo.version,
        phoneHardware = deviceInfo.hardwareInfo.logString(),
        source = "app",
        phoneId = deviceInfo.appId,
        firmware = state.firmware,
        hardware = state.hardware
    )
}

internal fun IoTDeviceManagerImpl<*, *>.buildShadowLogMqtt(
    category: AnalyticsEvent.EventCategory,
    shadowType: ShadowState2,
    shadowData: String,
    level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
): LogMqtt {
    // Starts from the base record with Reported Shadow as its text and only adds shadowType and
    // shadowData.
    val base = buildLogMqtt(this, category, "Reported Shadow", level)
    return base.copy(shadowType = shadowType, shadowData = shadowData)
}
