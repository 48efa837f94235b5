/*
 * Contract for device flows to report analytics as a flow start, a leveled event, or a failure.
 */
package app.device3

import app.routine4.AnalyticsEvent
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel

/**
 * Thin abstraction for device flows to emit analytics.
 */
interface FlowLogger {
    fun logEvent(category: EventCategory, flowName: AnalyticsEvent, logLevel: EventLevel)
    fun logStart(category: EventCategory, flowName: AnalyticsEvent)
    /**
     * Both step and error are nullable, so a failure can be reported without naming a step or
     * passing a Throwable.
     */
    fun logFailure(
        step: String?,
        error: Throwable?,
        category: EventCategory,
        flowName: AnalyticsEvent
    )
}
