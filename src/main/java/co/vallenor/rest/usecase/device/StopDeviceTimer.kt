/*
 * Cancels the device's running timer: it records a CANCEL timer action carrying the seconds left,
 * then, under the connection-scoped lock, sends StopTimerCommand and uses the first command reply
 * to decide success. Error replies and non-rethrown exceptions both resolve to false.
 */
package co.vallenor.rest.usecase.device

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.logging.TimerAction
import co.vallenor.util.extensions.observe
import co.vallenor.util.extensions.shouldRethrow
import command.CommandReply
import command.StopTimerCommand
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import app.routine4.CommandFlowSource
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull

class StopDeviceTimer(
    private val product: HBProduct,
    private val commandSender: CommandFlowSource,
    private val analyticsManager: AnalyticsManager,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    suspend fun stopTimer(): Boolean = runCatching {
        // Read from the current state snapshot before the command is sent; a missing timer state
        // or remaining count is tracked as 0.
        val remainingSecs = deviceStateEmitter.combinedState.value.timerState?.remainingSeconds
        analyticsManager.trackTimerAction(
            product = product,
            action = TimerAction.CANCEL,
            value = remainingSecs?.toLong() ?: 0L
        )

        withLockByConnectionScope.withLock {
            // Other emissions are skipped until the first CommandReply; if the flow ends without
            // one, firstOrNull yields null.
            val reply = commandSender.sendCommandFlow(StopTimerCommand).filterIsInstance<CommandReply>().firstOrNull()

            if (reply == null || !reply.isSuccess) {
                AppLogger.logError { "Error returned from stop timer command" }
                false
            } else {
                true
            }
        }
    }.observe().onFailure { exception ->
        // Failures flagged by shouldRethrow (e.g. cancellation) are propagated instead of swallowed
        if (exception.shouldRethrow()) throw exception
    }.getOrElse { exception ->
        AppLogger.logError(exception) { unableToStopTimerMessage() }
        // Reached only for exceptions that were not rethrown above.
        false
    }

    private fun unableToStopTimerMessage() = "Unable to stop timer"
}
