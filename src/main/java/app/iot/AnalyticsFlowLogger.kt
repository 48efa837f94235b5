/*
 * Thin facade that sends flow-step errors, free-form messages and flow completions to the shared
 * ShadowDeviceFlow log. It fills in defaults so callers need only pass category and flow. Every
 * method is a single pass-through call, and the class keeps no state of its own.
 */
package app.iot

import app.routine4.AnalyticsEvent as ShadowAnalyticsEvent
import app.tracking.AnalyticsEvent
import app.device3.ShadowDeviceFlow

class AnalyticsFlowLogger(private val ioTDeviceManager: ShadowDeviceFlow<*, *>) {
    /**
     * Defaults to ERROR level and closes the trace, so a plain call records a failed step and ends
     * that flow's trace.
     */
    fun logFlowStep(
        category: AnalyticsEvent.EventCategory,
        flowName: ShadowAnalyticsEvent,
        step: String? = null,
        cause: String? = null,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.ERROR,
        stopTrace: Boolean = true
    ) {
        ioTDeviceManager.appendErrorLog(
            category = category,
            flowName = flowName,
            step = step,
            cause = cause,
            logLevel = logLevel,
            stopTrace = stopTrace
        )
    }

    fun logMessage(
        category: AnalyticsEvent.EventCategory,
        message: String,
        level: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO
    ) {
        ioTDeviceManager.appendLog(
            category = category,
            message = message,
            logLevel = level
        )
    }

    /**
     * Unlike logFlowStep, this defaults to INFO level.
     */
    fun logFlowEnd(
        category: AnalyticsEvent.EventCategory,
        flowName: ShadowAnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel = AnalyticsEvent.EventLevel.INFO,
        stopTrace: Boolean = true
    ) {
        ioTDeviceManager.appendSuccessFlowLog(
            category = category,
            flowName = flowName,
            logLevel = logLevel,
            stopTrace = stopTrace
        )
    }
}
