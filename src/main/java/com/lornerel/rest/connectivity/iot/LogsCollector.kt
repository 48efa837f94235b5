/*
 * Receives batches of throwables and posts them as device logs: it takes the first wrapper from
 * the manager's wrapper flow, replaces its list, and sends it for the device product. Once the
 * connection scope's job is cancelled, a successful post also cancels the logs collector job.
 * Failures inside are caught and logged as a warning, so emit does not rethrow them.
 */
package com.lornerel.rest.connectivity.iot

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job

import timber.log.Timber

class LogsCollector(
    private val scope: CoroutineScope,
    private val manager: IoTDeviceManager<*, *>
) : FlowCollector<Any?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(
        value: Any?
    ) = value.runCatching {
        val logs = this as List<Throwable>
        manager.deviceLogsWrapperFlow.first().let { wrapper ->
            wrapper.copy(list = logs)
        }.let {
            manager.nightlightRepository.postIoTDeviceLogs(
                manager.device.product,
                it
            )
        }

        if(manager.connectionScope.coroutineContext.job.isCancelled) {
            manager.logsCollectorJob?.cancel()
        }

        Unit
    }.onFailure { t ->
        // Network and cancellation failures are logged without their stack trace
        Timber.w(t.takeUnless { it is IOException || it is CancellationException }, "Error sending logs")
    }.let {}
}
