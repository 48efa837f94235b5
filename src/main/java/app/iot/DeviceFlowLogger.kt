package app.iot

import app.device3.FlowLogger
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import co.vallenor.util.kotlin.OperationResultFailureException

class DeviceFlowLogger(
    private val ioTDeviceManager: ShadowDeviceFlow<*, *>,
    private val analyticsManager: AnalyticsTracker,
) : FlowLogger {
    override fun logEvent(
        category: AnalyticsEvent.EventCategory,
        flowName: AnalyticsEvent,
        logLevel: AnalyticsEvent.EventLevel,
    ) {
        analyticsManager.startTrace(
            name = flowName.label
        )
        ioTDeviceManager.appendStartingFlowLog(category, flowName, logLevel, false)
    }

    override fun logStart(category: AnalyticsEvent.EventCategory, flowName: AnalyticsEvent) {
        ioTDeviceManager.appendSuccessFlowLog(category, flowName, endTrace = false)
        analyticsManager.stopTraceWithType(
            name = flowName.label,
            endType = AnalyticsTracker.EndType.SUCCESS
        )
    }

    override fun logFailure(
        step: String?,
        error: Throwable,
        category: AnalyticsEvent.EventCategory,
        flowName: AnalyticsEvent
    ) {
        // The step comes from the explicit argument first, then from an
        // OperationResultFailureException, and otherwise falls back to fixed text.
        val errorStep = step
            ?: (error as? OperationResultFailureException)?.step
            ?: "Step missing from error"
        // This is never null. With no message and no cause, it is the text "null".
        val errorMessage = (error.message
            ?: error.cause.toString())
        // endTrace is false because the trace is closed below through stopTraceWithType, with
        // attributes.
        ioTDeviceManager.appendErrorLog(
            category = category,
            flowName = flowName,
            step = errorStep,
            cause = errorMessage,
            endTrace = false
        )
        // Real cancellations are reported apart from failures.
        val endType = if (error.isRealCancellation()) {
            AnalyticsTracker.EndType.CANCELLED
        } else {
            AnalyticsTracker.EndType.ERROR
        }
        // "Step" is always sent, but "Error Message" only when it is non-empty.
        val attributes = mutableMapOf("Step" to errorStep).also { attr ->
            if (errorMessage.isNotEmpty()) {
                attr["Error Message"] = errorMessage
            }
        }.toMap()

        analyticsManager.stopTraceWithType(
            name = flowName.label,
            endType = endType,
            attributes = attributes
        )
    }
}
