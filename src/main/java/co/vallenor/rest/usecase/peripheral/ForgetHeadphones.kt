/*
 * Sends a forget command for one headphone MAC address while holding the connection-scope lock,
 * inside a headphones log flow. Only the first response decides the outcome. Cancellation is
 * rethrown to the caller; any other failure is logged and reported as false.
 */
package co.vallenor.rest.usecase.peripheral

import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.routine4.CommandFlowSource
import k5.ForgetHeadphonesCommand
import k5.SuccessResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import co.vallenor.rest.domain.device.connectivity.LogFlowWrapper
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger

class ForgetHeadphones(
    private val commandSender: CommandFlowSource,
    private val wrapWithLogFlow: LogFlowWrapper,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    suspend fun forget(macAddress: String): Boolean = withLockByConnectionScope.withLock {
        runCatching {
            wrapWithLogFlow(
                category = Log.Category.Headphones,
                name = DeviceLogFlowName.Forget,
            ) {
                val command = ForgetHeadphonesCommand(macAddress = macAddress)
                // Only the first emitted response is read, so a non-SuccessResponse or a
                // SuccessResponse whose isSuccess is false gives false without throwing.
                commandSender.sendCommand(command)
                    .map { response -> response is SuccessResponse && response.isSuccess }
                    .first()
            }
        }
            .normalizeFailure()
            .onFailure { error -> if (error.isCancellation) throw error }
            .getOrElse { error ->
                AppLogger.logError(error) {
                    "Unable to forget headphones for $macAddress"
                }
                // Failures from the lock, the log flow or the command stream end here rather than
                // propagating.
                false
            }
    }
}
