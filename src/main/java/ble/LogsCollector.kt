/*
 * Uploads each batch of analytics events through the manager. It merges the batch into the latest
 * log-and-device record and posts it. Failures are caught and logged, so emit does not throw them.
 */
package ble

import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import app.logging.LoggerHolder
import app.tracking.AnalyticsEvent

class LogsCollector(
    private val scope: CoroutineScope,
    private val manager: BleDeviceConnectionManager
) : FlowCollector<List<AnalyticsEvent>> {

    override suspend fun emit(value: List<AnalyticsEvent>) {
        val result = runCatching {
            // Suspends until logFlow yields a value, takes only that first value, and replaces its
            // events with this batch.
            val logAndDeviceInfo = manager.logFlow.first().copy(events = value)

            manager.postLogs(manager.device.product, logAndDeviceInfo)
            if (manager.scope.coroutineContext.job.isCancelled) {
                manager.job?.cancel()
            }
        }
        // Any throwable from the block passes through remap to reach this check; a success logs
        // nothing.
        val error = remap(result).exceptionOrNull()
        if (error != null) {
            // IO and cancellation failures are logged without their throwable
            LoggerHolder.e(
                if (error is IOException || error is CancellationException) null else error,
                message = LogsErrorMessage
            )
        }
    }
}
