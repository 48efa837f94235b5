/*
 * Starts a timer on the device for a given number of seconds and reports whether the device
 * acknowledged it. The product action is recorded in analytics first. The duration command is then
 * sent inside the executor's runSuspend block, and that block's Boolean becomes the result.
 * Cancellations are rethrown, and any other failure is logged and turned into false.
 */
package app.content.playback

import app.bluetooth.protocol.DurationRequest
import app.bluetooth.protocol.SuccessResponseC
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsTracker
import app.tracking.EditAction
import co.vallenor.rest.domain.Product
import kotlin.time.Duration.Companion.seconds

class StartDeviceTimer(
    private val product: Product,
    private val commandSender: CommandFlowSource,
    private val analyticsManager: AnalyticsTracker,
    private val withLockByConnectionScope: TimedExecutor,
) {

    /**
     * Returns whether the command was successfully sent.
     */
    suspend fun startTimer(seconds: Int): Boolean = runCatching {
        LoggerHolder.instance.logDebug { "Starting timer for $seconds seconds" }
        // Analytics is recorded before the command is sent, so an attempt that later fails is
        // still tracked as a save with the requested seconds.
        analyticsManager.onProductAction(
            product = product,
            action = EditAction.SAVE,
            duration = seconds.toLong(),
        )

        // The request and the wait for its single reply both run inside runSuspend, and the
        // block's Boolean is returned through runCatching.
        withLockByConnectionScope.runSuspend {
            val setDurationCommand = DurationRequest(seconds.seconds)
            // Only a SuccessResponseC whose success flag is true gives true. Any other reply type,
            // or success false, gives false without throwing.
            val result = commandSender.singleResponseCommand(setDurationCommand)
            (result is SuccessResponseC) && result.success
        }
    }.rethrowIfError()
        // cancellations are propagated, any other failure is logged and reported as false
        .onFailure { if (it.isRealCancellation()) throw it }
        .getOrElse {
            LoggerHolder.instance.logError(it) { "Unable to set start a timer" }
            false
        }
}
