/*
 * Sends a headphones calibration command for one device and reports whether it succeeded, running
 * the whole exchange inside withLockByConnectionScope and a log flow named Preview or Apply by the
 * preview flag. An applied success clears the WHISPER_CALIBRATION_PROMPT pending event, and
 * failures become false unless shouldRethrow says otherwise.
 */
package co.vallenor.rest.usecase.peripheral

import co.vallenor.rest.domain.device.DeviceLogFlowName
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.PendingOneTimeEvent
import co.vallenor.rest.usecase.events.ClearPendingEvent
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapCause
import command.HeadphonesCalibrationCommand
import command.HeadphonesCalibrationResponse
import co.vallenor.rest.domain.device.connectivity.LogFlowWrapper
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import logging.AppLogger
import app.routine4.CommandFlowSource

class UpdateHeadphonesCalibration(
    private val commandSender: CommandFlowSource,
    private val wrapWithLogFlow: LogFlowWrapper,
    private val withLockByConnectionScope: WithLockByConnectionScope,
    private val clearPendingEvent: ClearPendingEvent
) {
    suspend operator fun invoke(
        macAddress: String,
        target: Int,
        preview: Boolean
    ): Boolean = withLockByConnectionScope {
        val result = runCatching {
            val name = if (preview) DeviceLogFlowName.Preview else DeviceLogFlowName.Apply
            val success =
                wrapWithLogFlow(Log.Category.Headphones, name) {
                    // Only the first emitted item is read, and it counts as success only if it is
                    // a HeadphonesCalibrationResponse with isSuccess, so any other first item
                    // gives false.
                    commandSender.send(HeadphonesCalibrationCommand(target, macAddress, preview))
                        .map { it is HeadphonesCalibrationResponse && it.isSuccess }
                        .first()
                }
            // A preview leaves the pending event in place.
            if (success && !preview) clearPendingEvent.clearEvents(PendingOneTimeEvent.WHISPER_CALIBRATION_PROMPT)
            success
        }.unwrapCause()
        // Failures that must not be swallowed are propagated to the caller
        result.exceptionOrNull()?.let { if (it.shouldRethrow()) throw it }
        // Any failure not rethrown above is logged with the MAC address and reported as false.
        result.getOrElse {
            AppLogger.e(it) { "Unable to update calibration for $macAddress" }
            false
        }
    }
}
