/*
 * Receives batches of logs and saves each batch to the shadow repository for the device's product.
 * The manager's latest device logs serve as a template, and its logs field is replaced by the
 * batch. After each save, the manager's collector job is cancelled if the connection scope's job
 * has been cancelled. Failures that reach onFailure are logged.
 */
package com.lornerel.lib.connectivity.iot

import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.unwrap
import com.lornerel.lib.connectivity.ble.toLogBatch
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import logging.AppLogger

class LogsCollector<S>(
    private val scope: CoroutineScope,
    private val manager: IoTDeviceManagerImpl<S>,
) : FlowCollector<List<Log>> {
    override suspend fun emit(value: List<Log>) {
        sendLogs(value)
    }

    private suspend fun sendLogs(logs: List<Log>) {
        runCatching {
            // Suspends until deviceLogs emits, then uses only that first value.
            val deviceLogs = manager.deviceLogs.first()
            val data = deviceLogs.toLogBatch().copy(logs = logs)
            manager.shadowRepository.saveLogs(manager.device.product, data)
            // Checked after saving, so the current batch is still sent before collection stops.
            val scopeCancelled = manager.connectionScope.coroutineContext.job.isCancelled
            if (scopeCancelled) {
                manager.collectorJob?.cancel()
            }
        }.unwrap().onFailure { exception ->
            // I/O failures and cancellations are logged without their stack trace
            AppLogger.logError(exception.takeIf { it !is IOException && it !is CancellationException },
                message = { sendErrorMessage() })
        }
    }

    private fun sendErrorMessage(): String = "Error sending logs"
}
