/*
 * Stops the device timer and reports whether the device confirmed it. The timer duration is read
 * from the device state for analytics before anything is sent. An empty request is then sent
 * inside the executor's runSuspend block, and that block waits for a matching success reply. A
 * missing or negative reply is logged and yields false. Cancellations are rethrown, and other
 * failures are logged and also yield false.
 */
package app.content.playback

import app.bluetooth.protocol.EmptyRequest
import app.bluetooth.protocol.SuccessResponseD
import app.device3.TimedExecutor
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsTracker
import app.tracking.EditAction
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.device.state.DeviceState
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.firstOrNull

class StopDeviceTimer(
    private val product: Product,
    private val commandSender: CommandFlowSource,
    private val analyticsManager: AnalyticsTracker,
    private val deviceStateEmitter: DeviceState,
    private val withLockByConnectionScope: TimedExecutor,
) {

    suspend fun stopTimer(): Boolean {
        return runCatching {
            // This reads the current snapshot of the combined state without waiting. If no timer
            // is reported, the analytics duration below falls back to 0.
            val timerState = deviceStateEmitter.combinedState.value.timerState

            analyticsManager.onProductAction(
                product = product,
                action = EditAction.CANCEL,
                duration = timerState?.durationSecs?.toLong() ?: 0,
            )

            withLockByConnectionScope.runSuspend {
                val flow = commandSender.createCommandRequestFlow(EmptyRequest)
                // Replies of other types are skipped, and the first SuccessResponseD is taken. If
                // the flow completes without one, result is null and success becomes false.
                val result = flow.filterIsInstance<SuccessResponseD>().firstOrNull()
                val success = result?.success ?: false
                if (!success) {
                    LoggerHolder.instance.logError { "Error returned from stop timer command" }
                    // This labelled return exits only the runSuspend block, so false becomes that
                    // block's result rather than leaving stopTimer directly.
                    return@runSuspend false
                }

                true
            }
        }.rethrowIfError()
            // cancellations are propagated, any other failure is logged and reported as false
            .onFailure { if (it.isRealCancellation()) throw it }
            .getOrElse {
                LoggerHolder.instance.logError(it) { "Unable to stop timer" }
                false
            }
    }
}
