/*
 * Reads the device state inside a ReadDeviceState performance metric. It prepares the connection,
 * reads the shadow, subscribes to topics, then starts holdConnecting in scope. The metric is
 * stopped once with the outcome, and the result is returned or its error rethrown.
 */
package com.lornerel.lib.connectivity.iot

import app.tracking.PerformanceMetric
import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.kotlin.toResultFailure
import com.lornerel.lib.analytics.performance.HatchBrainPerformanceMetrics
import com.lornerel.lib.domain.device.NightlightDeviceState
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

// Reads the device shadow and subscribes to its topics, traced as a ReadDeviceState metric.
internal suspend fun IoTDeviceManagerImpl<*>.connectWithMetrics(parentMetric: PerformanceMetric?): NightlightDeviceState {
    val tracer: PerformanceTracer = references.tracer
    // The parent is looked up by the parent metric's id and is null when no parent is given.
    // readMetric itself may be null, so every use below is null-safe.
    val readMetric = tracer.createPerformanceMetric(
        metric = HatchBrainPerformanceMetrics.ReadDeviceState,
        parent = parentMetric?.id?.let { tracer.getPerformanceMetric(it) }
    )
    return runCatching {
        readMetric?.start()
        prepareConnection()
        val command = readShadow(readMetric)
        subscribeOnTopics(readMetric)
        // UNDISPATCHED runs holdConnecting at once until it suspends, so connectionFlag is already
        // true when the command is returned. It stays true until scope is cancelled.
        scope.launch(start = CoroutineStart.UNDISPATCHED) { holdConnecting() }
        command
    }.also { result ->
        result.toResultFailure().onFailure { throwable ->
            readMetric?.stop(
                if (throwable.isCancellation) {
                    // A cancelled connect counts as user abandonment, not failure, and no error
                    // message is attached.
                    PerformanceMetric.Result.UserAbandonment
                } else {
                    // A null message is recorded as an empty string.
                    readMetric.addAttribute("error-message", throwable.message.orEmpty())
                    PerformanceMetric.Result.Failure(throwable)
                }
            )
        }.onSuccess {
            readMetric?.stop(PerformanceMetric.Result.Success)
        }
    }.getOrThrow()
}
