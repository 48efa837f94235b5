/*
 * Exposes the subscriber state from InAppPaymentsManager as flows and as one-shot checks, and
 * fetches a fresh state while timing it with a performance metric. The one-shot checks read only
 * the first emitted state. loadSubscriberInfo creates a metric, optionally under a parent found by
 * id, runs the fetch in a guarded block, stops the metric with a result that matches the outcome,
 * then returns the state or rethrows the error.
 */
package co.vallenor.rest.usecase.paywall

import co.vallenor.rest.domain.InAppPaymentsManager
import co.vallenor.rest.domain.InAppPaymentsManager.DeviceState
import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toResultFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Get the device state including Premium features
 */
class GetSubscriberInfo(
    private val performanceTracer: PerformanceTracer,
    private val inAppPaymentsManager: InAppPaymentsManager,
) {
    /**
     * Returns the local subscriber state
     */
    val subscriberInfoFlow: Flow<DeviceState> = inAppPaymentsManager.subscriberInfoFlow()

    /**
     * Returns an observable premium status
     */
    val hasPremiumFlow: Flow<Boolean> = subscriberInfoFlow
        .map { it.hasPremium() }

    /**
     * Returns whether the current subscriber is eligible for a free trial.
     */
    suspend fun isEligibleForFreeTrial(): Boolean = subscriberInfoFlow
        .firstOrNull()?.isEligibleForFreeTrial == true

    /**
     * Returns the current premium status
     */
    suspend fun hasPremiumSubscription(): Boolean {
        // Only the first emission is awaited; an empty flow gives null, which the == true check
        // turns into false.
        return subscriberInfoFlow
            .firstOrNull()?.hasPremium() == true
    }

    /**
     * Load the updated device state
     */
    suspend fun loadSubscriberInfo(parentPerformanceMetric: PerformanceMetric? = null): DeviceState {
        // The metric can be null, so every later use is null-checked.
        val metric = performanceTracer.createPerformanceMetric(
            metricName = RoutineAction.GetSubscriberInfo,
            parent = parentPerformanceMetric?.id?.let { performanceTracer.getPerformanceMetric(it) }
        )
        val result = runCatching {
            // Starting inside runCatching means an exception thrown while starting is captured
            // along with fetch errors.
            metric?.start()
            inAppPaymentsManager.fetchSubscriberInfo()
        }
        val operationResult = result.toResultFailure<DeviceState>()
        val error = operationResult.exceptionOrNull()
        if (error != null && metric != null) {
            // Cancellations are reported without an error message
            val status = if (error.isCancellation()) {
                PerformanceMetric.Result.UserAbandonment
            } else {
                // A null message is recorded as an empty string.
                metric.addAttribute("error-message", error.message ?: "")
                PerformanceMetric.Result.Failure(error)
            }
            metric.stop(status)
        }
        if (operationResult.isSuccess && metric != null) {
            metric.stop(PerformanceMetric.Result.Success)
        }
        // This reads the original runCatching result, so the caller gets the fetch's own exception
        // after the metric is stopped.
        return result.getOrThrow()
    }
}
