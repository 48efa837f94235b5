/*
 * Carries one analytics log entry as an AnalyticsEvent, with device, app and shadow details. Only
 * category and timestamp must be given: level defaults to INFO and every other property to null.
 * The annotation has Moshi generate LogMqttJsonAdapter for reading and writing it as JSON.
 */
package com.lornerel.lib.domain.protocol.shadow

import app.tracking.AnalyticsEvent
import app.tracking.ShadowState2
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogMqtt(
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
    override val shadowData: String? = null
) : AnalyticsEvent
