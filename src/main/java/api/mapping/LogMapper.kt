/*
 * Turns an analytics event into a LogApi. An event that already is a LogApi is returned as the
 * same object, and any other event is copied field by field into a new LogApi.
 */
package api.mapping

import app.tracking.AnalyticsEvent
import co.vallenor.rest.data.api.model.LogApi

fun AnalyticsEvent.toLogApi(): LogApi {
    // The safe cast skips building a copy when the event's runtime type is already LogApi.
    return this as? LogApi
        ?: LogApi(
            event = event,
            message = message,
            category = category,
            level = level,
            timestamp = timestamp,
            os = os,
            osVersion = osVersion,
            appVersion = appVersion,
            phoneHardware = phoneHardware,
            memberId = memberId,
            source = source,
            phoneId = phoneId,
            firmware = firmware,
            hardware = hardware,
            shadowType = shadowType,
            shadowData = shadowData
        )
}
