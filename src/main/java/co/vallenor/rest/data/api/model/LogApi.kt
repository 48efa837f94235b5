package co.vallenor.rest.data.api.model

import app.tracking.AnalyticsEvent
import app.tracking.ShadowState2

/**
 * One device log event as uploaded in [LogsApi.events]: the event's own fields, sent as they are.
 */
data class LogApi(
    override val event: String? = null,
    override val message: String? = null,
    override val category: AnalyticsEvent.EventCategory,
    override val level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO,
    override val timestamp: Long,
    override val os: String? = null,
    override val osVersion: String? = null,
    override val appVersion: String? = null,
    override val phoneHardware: String? = null,
    override val memberId: Long? = null,
    override val source: String? = null,
    override val phoneId: String? = null,
    override val firmware: String? = null,
    override val hardware: String? = null,
    override val shadowType: ShadowState2? = null,
    override val shadowData: String? = null,
) : AnalyticsEvent
