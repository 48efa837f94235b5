/*
 * Sends a calibration target for one headphone MAC address, either as a preview or as a saved
 * value, and reports success as a Boolean. The command runs under the connection-scoped
 * TimedExecutor and the FlowExecutor logging wrapper. A successful save also clears the pending
 * whisper calibration prompt flag.
 */
package headphones

import app.bluetooth.protocol.DeviceTargetRequest
import app.bluetooth.protocol.ResultResponse
import app.device3.FlowExecutor
import app.device3.TimedExecutor
import app.events.ClearPendingEvent
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.AnalyticsEvent.SaveHeadphoneCalibration
import app.routine4.AnalyticsEvent.SetPreviewHeadphoneCalibration
import app.routine4.CommandFlowSource
import app.tracking.AnalyticsEvent
import co.vallenor.rest.domain.model.ScreenFlag
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

public class UpdateHeadphonesCalibration(
    private val commandSender: CommandFlowSource,
    private val wrapWithLogFlow: FlowExecutor,
    private val withLockByConnectionScope: TimedExecutor,
    private val clearPendingEvent: ClearPendingEvent,
) {
    /**
     * Failures that get past rethrowIfError and are not real cancellations are logged at debug
     * level and become false; target is passed to the request unchanged.
     */
    public suspend fun updateCalibration(
        macAddress: String,
        target: Int,
        preview: Boolean,
    ): Boolean = withLockByConnectionScope.runSuspend {
        runCatching {
            // The flow name depends on preview, so preview and save attempts are logged under
            // different names.
            wrapWithLogFlow.executeSuspend(
                category = AnalyticsEvent.EventCategory.Headphones,
                flowName = if (preview) SetPreviewHeadphoneCalibration else SaveHeadphoneCalibration,
            ) {
                // Only the first response counts: it gives true only when it is a successful
                // ResultResponse, and an empty flow makes first() throw, which ends as false.
                commandSender.createCommandRequestFlow(
                    command = DeviceTargetRequest(
                        target,
                        macAddress,
                        preview,
                    ),
                ).map { it is ResultResponse && it.success }.first()
            }.also { success ->
                if (success && !preview) {
                    // This runs only after a successful save, so a preview never clears the
                    // prompt. Because it is inside runCatching, an exception here turns the result
                    // into false even though the command itself succeeded.
                    clearPendingEvent(ScreenFlag.WHISPER_CALIBRATION_PROMPT)
                }
            }
        }.rethrowIfError().onFailure { error ->
            // Real cancellations must propagate instead of being treated as a failed command
            if (error.isRealCancellation()) throw error
        }.onFailure { error ->
            LoggerHolder.instance.logDebug(error) { "Unable to update calibration for $macAddress" }
        }.getOrDefault(false)
    }
}
