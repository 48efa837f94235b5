/*
 * Runs a suspend block inside a device flow log and a performance trace. Unless alreadyStarted is
 * set, it first starts the trace and appends a starting log. On success it appends a success log
 * and records a SUCCESS metric. On failure it appends an error log with a step and message and
 * stops the trace as ERROR or CANCELLED. The block's value is then returned, or its exception
 * rethrown.
 */
package com.lornerel.rest.connectivity.iot

import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.OperationResultFailureException
import co.vallenor.util.kotlin.toOperationFailure

import co.vallenor.rest.domain.device.connectivity.LogFlowWrapper

class WrapWithLogFlowImpl(
    private val deviceManager: IoTDeviceManager<*, *>,
    private val performanceTracer: PerformanceTracer,
) : LogFlowWrapper {
    override suspend fun <R> wrap(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level,
        step: String?,
        alreadyStarted: Boolean,
        block: suspend () -> R,
    ): R {
        val deviceManager = deviceManager
        val performanceTracer = performanceTracer
        // Failures from startTrace and from the starting log are caught here too, so they are
        // reported the same way as block failures.
        val result = runCatching {
            if (!alreadyStarted) {
                performanceTracer.startTrace(flowName.traceName)
                deviceManager.appendStartingFlowLog(
                    feature = category,
                    commandName = flowName,
                    level = logLevel,
                    uploadNow = false,
                )
            }
            block()
        }
        // errorMessage falls back to the cause's toString, which gives the text "null" when both
        // the message and the cause are missing.
        result.toOperationFailure().onFailure { e ->
            val errorMessage =
                e.message ?: e.cause.toString()
            // The step comes from the explicit argument first, then from the step carried by an
            // OperationResultFailureException, then from a fixed placeholder.
            val step = step ?: (e as? OperationResultFailureException)?.step ?: "Step missing from error"
            deviceManager.appendErrorLog(
                feature = category,
                commandName = flowName,
                stepName = step,
                message = errorMessage,
                uploadNow = false,
            )
            performanceTracer.stopTrace(
                traceName = flowName.traceName,
                errorType =
                    if (e.isCancellation) {
                        PerformanceTracer.TraceEndType.CANCELLED
                    } else {
                        PerformanceTracer.TraceEndType.ERROR
                    },
                attributes =
                    buildMap {
                        put("Step", step)
                        // An empty message is left out of the attributes, while Step is always
                        // present.
                        if (errorMessage.isNotEmpty()) {
                            put("Error Message", errorMessage)
                        }
                    },
            )
            // Cancellation is rethrown at once, and other failures go on to getOrThrow below.
            if (e.isCancellation) throw e
        }.onSuccess {
            deviceManager.appendSuccessFlowLog(
                feature = category,
                commandName = flowName,
                uploadNow = false,
            )
            performanceTracer.createPerformanceMetric(
                traceName = flowName.traceName,
                traceEndType = PerformanceTracer.TraceEndType.SUCCESS,
            )
        }
        // Returns the block's value, or rethrows the failure held in the original runCatching
        // result.
        return result.getOrThrow()
    }
}
