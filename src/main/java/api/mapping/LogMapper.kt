package api.mapping

import app.tracking.AnalyticsEvent
import co.vallenor.rest.data.api.model.LogApi

fun AnalyticsEvent.toLogApi(): LogApi {
    // An event that is already a LogApi is returned as is; any other event is copied field by
    // field into a new LogApi.
    return this as? LogApi
        ?: LogApi(
            userEmail = userEmail,
            message = message,
            category = category,
            level = level,
            timestamp = timestamp,
            platform = platform,
            osVersion = osVersion,
            appVersion = appVersion,
            eventName = eventName,
            userId = userId,
            deviceId = deviceId,
            appName = appName,
            sessionId = sessionId,
            deviceName = deviceName,
            shadowState = shadowState,
            userDisplayName = userDisplayName
        )
}
