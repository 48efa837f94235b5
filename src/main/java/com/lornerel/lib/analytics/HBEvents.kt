/*
 * Declares the event-logging calls that HBAnalyticsManager subclasses must implement: app-control
 * actions with optional context, and timer actions with a duration.
 */
package com.lornerel.lib.analytics

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.iot.LorvoTixInfo

interface HBEvents {
    /**
     * excludeFrom follows defaulted parameters, so skipping any default while passing it needs a
     * named argument.
     */
    fun logAppControl(
        product: HBProduct,
        action: AppControlAction,
        source: AppControlSource? = null,
        contentItem: ContentItem? = null,
        outputMode: OutputMode? = null,
        routineType: ObvaLorType? = null,
        routineName: String? = null,
        phase: LorvoTixInfo.Phase? = null,
        vararg excludeFrom: String
    )

    fun logTimer(product: HBProduct, action: TimerAction, duration: Long, vararg excludeFrom: String)
}
