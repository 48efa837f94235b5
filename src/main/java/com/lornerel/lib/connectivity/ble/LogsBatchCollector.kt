/*
 * Sends each emitted list of logs through the manager's log sender, inside a batch template taken
 * from the manager, and logs any failure instead of rethrowing it.
 */
package com.lornerel.lib.connectivity.ble

import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.normalize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import logging.AppLogger
import java.io.IOException
import java.util.concurrent.CancellationException

internal class LogsBatchCollector(private val scope: CoroutineScope, private val manager: BleDeviceConnectionManager) : FlowCollector<List<Log>> {
    override suspend fun emit(value: List<Log>) = emitLogs(value)

    private suspend fun emitLogs(logs: List<Log>) {
        val fail = runCatching {
            // first() suspends until logBatches yields a value, then copies that batch with only
            // its logs replaced.
            val batch = manager.logBatches.first().copy(logs = logs)
            manager.logSender(manager.deviceDescription.product, batch)

            // After a send, the manager's logs job is cancelled if the manager's own scope has
            // already been cancelled.
            if (manager.scope.coroutineContext.job.isCancelled) manager.logsJob?.cancel()
        }
        val error = fail.normalize().exceptionOrNull()
        if (error != null) {
            // IO and cancellation failures are logged without the exception attached
            AppLogger.e(if (error is IOException || error is CancellationException) null else error) { "Error sending logs" }
        }
    }
}
