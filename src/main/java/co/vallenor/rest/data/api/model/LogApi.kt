package co.vallenor.rest.data.api.model

import app.tracking.AnalyticsEvent
import app.tracking.ShadowState2

/**
 * One device log event as uploaded in [LogsApi.events]: the event's own fields, sent as they are.
 */
data class LogApi(
    override val userEmail: String?,
    override val message: String,
    override val category: AnalyticsEvent.EventCategory,
    override val level: AnalyticsEvent.EventLevel,
    override val timestamp: Long,
    override val platform: String,
    override val osVersion: String,
    override val appVersion: String,
    override val eventName: String,
    override val userId: Long?,
    override val deviceId: String,
    override val appName: String,
    override val sessionId: String,
    override val deviceName: String,
    override val shadowState: ShadowState2,
    override val userDisplayName: String?,
) : AnalyticsEvent
