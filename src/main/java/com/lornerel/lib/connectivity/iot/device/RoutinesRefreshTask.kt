package com.lornerel.lib.connectivity.iot.device

import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.handleResult

/**
 * Task that refreshes the scheduled routines through the repository of [manager].
 *
 * Any exception thrown by the refresh is captured in a [Result], which is then passed to [handleResult] instead of
 * being propagated.
 *
 * @property manager the manager whose scheduled routines repository performs the refresh
 * @property parentPerformanceMetric optional parent performance metric for tracing
 */
internal class RoutinesRefreshTask(
    private val manager: RHBSuperIotDeviceManager,
    private val parentPerformanceMetric: PerformanceMetric?
) {
    suspend operator fun invoke() {
        // runCatching also captures CancellationException, so cancellation during the refresh
        // reaches handleResult instead of being rethrown here.
        kotlin.runCatching {
            manager.getScheduledRoutines().refreshAll(parentPerformanceMetric)
        }.handleResult()
    }
}
