/*
 * Runs a block inside an analytics trace and device flow logs, then records the outcome. When
 * alreadyStarted is false, the trace and starting log are begun inside runCatching, so their
 * failures are recorded like block failures. Success writes a success log and stops the trace as
 * SUCCESS. A failure writes an error log and stops the trace as ERROR or CANCELLED, with the step
 * and message. Cancellations are rethrown at once; other errors are rethrown by getOrThrow.
 */
package app.iot

import app.device3.FlowExecutor
import app.device3.ShadowDeviceFlow
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import app.routine4.AnalyticsEvent as FlowName
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsTracker
import co.vallenor.util.kotlin.OperationResultFailureException

class WrapWithLogFlowImpl(private val deviceManager: ShadowDeviceFlow<*, *>,
                          private val analyticsManager: AnalyticsTracker): FlowExecutor {

    override suspend fun <R> executeSuspend(category: AnalyticsEvent.EventCategory,
                                            flowName: FlowName,
                                            logLevel: AnalyticsEvent.EventLevel,
                                            step: String?,
                                            alreadyStarted: Boolean,
                                            block: suspend () -> R): R {
        val result = runCatching {
            if(!alreadyStarted) {
                analyticsManager.startTrace(flowName.label)
                deviceManager.appendStartingFlowLog(category, flowName, logLevel, startTrace = false)
            }

            block()
        }

        // The error is read from the normalized result, while the final getOrThrow rethrows from
        // the raw result.
        val error: Throwable? = result.normalizeFailure().exceptionOrNull()

        if(error != null) {
            // The explicit step wins, then the step carried by an OperationResultFailureException,
            // then a fixed text.
            val errorStep = step ?: (error as? OperationResultFailureException)?.step ?: "Step missing from error"

            // Without a message this uses the cause's toString, which is "null" when there is no
            // cause, so the Error Message entry is then still added.
            val errorMessage = error.message ?: error.cause.toString()

            deviceManager.appendErrorLog(category, flowName, errorStep, errorMessage, stopTrace = false)
            val endType = if (error.isRealCancellation()) {
                AnalyticsTracker.EndType.CANCELLED
            } else {
                AnalyticsTracker.EndType.ERROR
            }

            analyticsManager.stopTrace(flowName.label, endType, buildMap {

                put("Step", errorStep)
                if (errorMessage.isNotEmpty()) {
                    put("Error Message", errorMessage)
                }
            })

            if(endType == AnalyticsTracker.EndType.CANCELLED){
                throw error
            }
        } else {
            deviceManager.appendSuccessFlowLog(category, flowName, stopTrace = false)
            analyticsManager.stopTrace(flowName.label, AnalyticsTracker.EndType.SUCCESS)
        }

        return result.getOrThrow()
    }
}
