/*
 * Pairs each flow log written to ShadowDeviceFlow with an AnalyticsTracker trace keyed by the
 * flow's label. logEvent opens the trace and writes the starting entry. logStart or logFailure
 * must then follow with the same flowName to close that trace, either as a success or as an error
 * or cancellation.
 */
package app.iot

import app.device3.FlowLogger
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.routine4.AnalyticsEvent as FlowName
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import co.vallenor.util.kotlin.OperationResultFailureException

class DeviceFlowLogger(
    private val ioTDeviceManager: ShadowDeviceFlow<*, *>,
    private val analyticsManager: AnalyticsTracker,
) : FlowLogger {
    override fun logEvent(
        category: AnalyticsEvent.EventCategory,
        flowName: FlowName,
        logLevel: AnalyticsEvent.EventLevel,
    ) {
        analyticsManager.startTrace(
            name = flowName.label
        )
        // stopTrace is false so the trace just started stays open.
        ioTDeviceManager.appendStartingFlowLog(category, flowName, logLevel, false)
    }

    override fun logStart(category: AnalyticsEvent.EventCategory, flowName: FlowName) {
        ioTDeviceManager.appendSuccessFlowLog(category, flowName, stopTrace = false)
        analyticsManager.stopTrace(
            name = flowName.label,
            endType = AnalyticsTracker.EndType.SUCCESS
        )
    }

    override fun logFailure(
        step: String?,
        error: Throwable?,
        category: AnalyticsEvent.EventCategory,
        flowName: FlowName
    ) {
        // The step falls back to the one carried by an OperationResultFailureException, then to a
        // fixed placeholder.
        val errorStep = step
            ?: (error as? OperationResultFailureException)?.step
            ?: "Step missing from error"
        // If error is null, or has neither a message nor a cause, this yields the text "null".
        // That text is non-empty, so it still becomes the Error Message attribute.
        val errorMessage = (error?.message
            ?: error?.cause.toString())
        // stopTrace is false because the trace is closed below through stopTrace, with
        // attributes.
        ioTDeviceManager.appendErrorLog(
            category = category,
            flowName = flowName,
            step = errorStep,
            cause = errorMessage,
            stopTrace = false
        )
        // Only a real cancellation ends as CANCELLED; a null error ends as ERROR.
        val endType = if (error?.isRealCancellation() == true) {
            AnalyticsTracker.EndType.CANCELLED
        } else {
            AnalyticsTracker.EndType.ERROR
        }
        val attributes = mutableMapOf("Step" to errorStep).also { attr ->
            if (errorMessage.isNotEmpty()) {
                attr["Error Message"] = errorMessage
            }
        }.toMap()

        analyticsManager.stopTrace(
            name = flowName.label,
            endType = endType,
            attributes = attributes
        )
    }
}
