/*
 * Starts a timer on the device: it logs and records a SAVE timer action in analytics, then, while
 * holding the connection-scoped lock, sends a StartTimerCommand and reports whether the device
 * accepted it. Any exception not flagged by shouldRethrow is logged and turns into false.
 */
package co.vallenor.rest.usecase.device

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.logging.TimerAction
import co.vallenor.util.extensions.observe
import co.vallenor.util.extensions.shouldRethrow
import app.bluetooth.protocol.BluetoothResponse
import command.StartTimerCommand
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import app.routine4.CommandFlowSource
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class StartDeviceTimer(
    private val product: HBProduct,
    private val commandSender: CommandFlowSource,
    private val analyticsManager: AnalyticsManager,
    private val withLockByConnectionScope: WithLockByConnectionScope,
) {
    /**
     * Returns a Boolean; runCatching means an exception from analytics, the lock or the command
     * send reaches the failure handlers below instead of escaping.
     */
    suspend fun startTimer(durationSecs: Int) = runCatching {
        AppLogger.logDebug { startingTimerMessage(durationSecs) }
        analyticsManager.trackTimerAction(product, TimerAction.SAVE, durationSecs.toLong())

        withLockByConnectionScope.withLock {
            // For example, 90 becomes a Duration of 1m 30s.
            val duration: Duration = durationSecs.toDuration(DurationUnit.SECONDS)

            val reply = commandSender.sendCommand(StartTimerCommand(duration))
            // True only when the reply is the Success variant and its isSuccess flag is set; any
            // other BluetoothResponse gives false without throwing.
            reply is BluetoothResponse.Success && reply.isSuccess
        }
    }.observe().onFailure { exception ->
        // Failures flagged by shouldRethrow (e.g. cancellation) are propagated instead of swallowed
        if (exception.shouldRethrow()) throw exception
    }.getOrElse { exception ->
        AppLogger.logError(exception) { unableToStartTimerMessage() }
        false
    }

    private fun startingTimerMessage(durationSecs: Int) = "Starting timer for $durationSecs seconds"
    private fun unableToStartTimerMessage() = "Unable to set start a timer"
}
