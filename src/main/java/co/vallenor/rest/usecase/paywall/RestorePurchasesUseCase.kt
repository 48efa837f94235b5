package co.vallenor.rest.usecase.paywall

import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.util.kotlin.OperationResult
import co.vallenor.util.kotlin.flattenOperationResult

/**
 * Restores a member's in-app purchases, recording a trace that represents the attempted restoration.
 * @property tracer The performance tracer non-null
 * @property paymentsManager The payments manager non-null
 */
class RestorePurchasesUseCase(
    private val tracer: PerformanceTracer,
    private val paymentsManager: InAppPaymentsManager
) {

    /**
     * Restores a member's in-app purchases and records a performance trace.
     * @return An [OperationResult] with the updated [InAppPaymentsManager.DeviceState] if successful,
     *         or a failure result if an error occurs during the restoration process.
     * @throws CancellationException If the coroutine is cancelled during the operation.
     */
    suspend fun restorePurchases(): OperationResult<InAppPaymentsManager.DeviceState> {
        // Cancellation is rethrown rather than returned as a failure, so the calling coroutine
        // still stops; every other error becomes a failure result.
        return runCatching {
            val traceName = "RestorePurchases"
            val result = runCatching {
                // The trace starts inside the inner runCatching, so an error from the tracer is
                // handled like a restore error.
                tracer.startTrace(traceName, emptyMap())
                paymentsManager.restorePurchases()
            }
            // The trace outcome is decided on the flattened result
            val tracedResult = result.flattenOperationResult()
            // Exactly one stopTrace runs per attempt: CANCELLED or ERROR with the message,
            // otherwise SUCCESS.
            tracedResult.exceptionOrNull()?.let { error ->
                val traceEndType = if (error.isCancellation)
                    PerformanceTracer.TraceEndType.CANCELLED
                else
                    PerformanceTracer.TraceEndType.ERROR
                // A null message is sent as an empty string, so the attribute value is never null.
                tracer.stopTrace(traceName, traceEndType, mapOf("Error Message" to (error.message ?: "")))
                // Rethrown only after stopTrace, so a cancelled restore never leaves the trace
                // open.
                if (error.isCancellation) throw error
            }
            if (tracedResult.isSuccess) {
                tracer.stopTrace(traceName, PerformanceTracer.TraceEndType.SUCCESS, emptyMap())
            }
            OperationResult.success(result.getOrThrow())
        }
            .normalizeFailure()
            .onFailure { error -> if (error.isCancellation) throw error }
            .recover { error -> OperationResult.failure("Unable to restore member purchases", error) }
            .getOrThrow()
    }
}
