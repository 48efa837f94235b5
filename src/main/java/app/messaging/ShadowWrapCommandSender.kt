/*
 * Turns protocol requests into one-shot flows that act directly on a device manager instead of a
 * Bluetooth link. createCommandRequestFlow picks a handler by request type, and each handler casts
 * the manager to DeviceControl or RoutineScheduler before calling it. When the cast fails, the
 * handler logs remotely and answers with success false rather than throwing. Only connection-level
 * requests throw. Handlers run only when the returned flow is collected, because the flow builder
 * is cold.
 */
package app.messaging

import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.BluetoothToggleRequest
import app.bluetooth.protocol.BrightnessRequest
import app.bluetooth.protocol.DeviceTargetRequest
import app.bluetooth.protocol.DisconnectCommand
import app.bluetooth.protocol.DurationRequest
import app.bluetooth.protocol.EmptyRequest
import app.bluetooth.protocol.EmptyRequestB
import app.bluetooth.protocol.ForgetCommand
import app.bluetooth.protocol.NamedDeviceRequest
import app.bluetooth.protocol.Request2
import app.bluetooth.protocol.ZalteLioRequest
import app.bluetooth.protocol.ScanRequest2
import app.bluetooth.protocol.SoundLightRequest
import app.bluetooth.protocol.SuccessResponse
import app.bluetooth.protocol.SuccessResponse2
import app.bluetooth.protocol.SuccessResponseB
import app.bluetooth.protocol.SuccessResponseC
import app.bluetooth.protocol.SuccessResponseD
import app.bluetooth.protocol.SuccessResponseE
import app.bluetooth.protocol.VolumeRequest
import app.common.RGBColor
import app.device3.ShadowDeviceFlow
import app.logging.LoggerHolder
import app.routine.toDurationType
import app.routine4.CommandFlowSource
import app.routine4.DeviceControl
import app.routine4.RoutineScheduler
import co.vallenor.rest.domain.model.extractColors
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.model.resolvedContentId
import co.vallenor.rest.domain.model.resolvedParentContentId
import co.vallenor.rest.domain.model.resolvedSoundUrl
import co.vallenor.rest.domain.model.toResolvedDuration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.datetime.Clock
import kotlin.time.Duration

/**
 * The manager is held with star projections, so what it can do is found only by the cast in each
 * handler, on every call.
 */
class ShadowWrapCommandSender(
    private val ioTDeviceManager: ShadowDeviceFlow<*, *>,
) : CommandFlowSource {

    /**
     * Builds one scheduleSound call from the request's colour, sound and duration. The response's
     * success is the value that call returns, or false when the manager is not a DeviceControl.
     */
    private suspend fun playContent(
        command: SoundLightRequest
    ): BluetoothResponse {
        val newValue = (ioTDeviceManager as? DeviceControl)
            ?.run {
                val color = command.color
                // Content frames get their colour and white from extractColors, passing RGBColor()
                // and 0u. Series and custom frames already carry both values.
                val (rgbColor, white) = when (color) {
                    is SoundLightRequest.FrameColor.Content -> color.content.extractColors(RGBColor(), 0u)
                    is SoundLightRequest.FrameColor.SeriesFrame -> color.rgbColor to color.white
                    is SoundLightRequest.FrameColor.Custom -> color.rgbColor to color.white
                    // With no colour, the colour, white and colour id are all null.
                    null -> null to null
                }

                val soundContent = command.soundContent
                val duration = command.duration

                scheduleSound(
                    soundContentId = soundContent?.resolvedContentId(),
                    parentSoundContentId = soundContent?.resolvedParentContentId(),
                    soundUrl = soundContent?.resolvedSoundUrl(),
                    volume = command.volume,
                    until = duration?.toDurationType(),
                    duration = when {
                        duration == null -> null
                        // With sound content, the duration is resolved against that content.
                        // Without it, the raw seconds value is used. With no duration, both until
                        // and duration are null.
                        soundContent != null -> soundContent.toResolvedDuration(duration)
                        else -> duration.seconds
                    },
                    colorContentId = when (color) {
                        is SoundLightRequest.FrameColor.Content -> color.content.id.resolvedHatchId()
                        is SoundLightRequest.FrameColor.SeriesFrame -> color.content.id.resolvedHatchId()
                        // custom colours are sent with a fixed colour id
                        is SoundLightRequest.FrameColor.Custom -> 9999L
                        null -> null
                    },
                    white = white,
                    rgbColor = rgbColor,
                    intensity = command.intensity,
                    // Applied at once: the response doesn't wait for the device to report the
                    // new state.
                    awaitMatching = false,
                )
            } ?: kotlin.run {
            LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${DeviceControl::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
            false
        }

        return SuccessResponse2(
            success = newValue,
        )
    }

    private suspend fun playRoutine(
        command: ZalteLioRequest
    ): BluetoothResponse = (ioTDeviceManager as? DeviceControl).let {
        // playObvaLor returns nothing checked here, so success only means the manager was
        // a DeviceControl and the call returned.
        it?.run {
            playObvaLor(
                routineId = command.routineId,
                step = command.step,
            )
            true
        } ?: kotlin.run {
            LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${DeviceControl::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
            false
        }
    }.let {
        SuccessResponseB(success = it)
    }

    /**
     * Reports true as soon as stop() returns; nothing here checks that playback actually ended.
     */
    private suspend fun stopContent(): BluetoothResponse =
        ((ioTDeviceManager as? DeviceControl)?.let {
            it.stop()
            true
        } ?: kotlin.run {
            LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${DeviceControl::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
            false
        }).let { SuccessResponseE(success = it) }

    /**
     * The brightness value is passed through unchanged, with no range check in this class.
     */
    private suspend fun updateBrightness(command: BrightnessRequest) =
        ((ioTDeviceManager as? DeviceControl)?.let {
            it.setBrightness(brightness = command.brightness)
            true
        } ?: run {
            LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${DeviceControl::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
            false
        }).let { SuccessResponse(it) }

    /**
     * Needs RoutineScheduler rather than DeviceControl, so a manager may pass the other handlers'
     * casts and still fail here. A non-null duration schedules a routine. A null duration cancels
     * any schedule.
     */
    private suspend fun updateDeviceTimerState(
        duration: Duration?,
    ): Boolean {
        val device = (ioTDeviceManager as? RoutineScheduler)

        if (device == null) {
            LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${RoutineScheduler::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
            return false
        }

        if (duration != null) {
            // Only whole seconds are sent, so 90.7 s becomes 90. The start time is the current
            // system clock reading.
            device.scheduleRoutine(
                durationSeconds = duration.inWholeSeconds.toInt(),
                startDate = Clock.System.now()
            )
        } else {
            device.cancelSchedule()
        }
        return true
    }

    /**
     * The volume is passed through as given and answered with the same SuccessResponse type that
     * brightness uses.
     */
    private suspend fun updateVolume(
        command: VolumeRequest
    ) = ((ioTDeviceManager as? DeviceControl)?.let {
        it.setVolume(command.volume)
        true
    } ?: run {
        LoggerHolder.logDebug(remoteLog = true) { "Device Manager must be ${DeviceControl::class.simpleName} but was ${ioTDeviceManager::class.simpleName}" }
        false
    }).let { SuccessResponse(it) }

    /**
     * Both timeout parameters are ignored. Each returned flow emits exactly one response and then
     * completes.
     */
    override fun createCommandRequestFlow(
        command: Request2,
        responseItemTimeout: Duration?,
        maxTimeoutForLastResponse: Duration?
    ): Flow<BluetoothResponse> {
        // Because this throw happens while the flow is being created, unsupported requests fail at
        // the call itself rather than when the flow is collected.
        return when (command) {
            is ForgetCommand, is DeviceTargetRequest, is BluetoothToggleRequest, is ScanRequest2, is NamedDeviceRequest, is DisconnectCommand -> throw UnsupportedOperationException(
                "Only shadow wrapping connections allowed.  Type found was \"${command::class.qualifiedName}\""
            )

            // EmptyRequest cancels the timer by passing a null duration, and its result is wrapped
            // in SuccessResponseD.
            EmptyRequest -> flow {
                emit(
                    updateDeviceTimerState(duration = null).run {
                        SuccessResponseD(
                            success = this,
                        )
                    }
                )
            }

            is SoundLightRequest -> flow { emit(playContent(command = command)) }
            // EmptyRequestB maps to stopping playback. Its answer is SuccessResponseE.
            EmptyRequestB -> flow { emit(stopContent()) }
            is ZalteLioRequest -> flow { emit(playRoutine(command = command)) }
            is VolumeRequest -> flow { emit(updateVolume(command = command)) }
            is BrightnessRequest -> flow { emit(updateBrightness(command = command)) }
            is DurationRequest -> flow {
                // Passes the request's duration straight through, so the handler schedules or
                // cancels as above. The result is wrapped in SuccessResponseC, which sets it apart
                // from the EmptyRequest answer even when both cancel.
                emit(
                    updateDeviceTimerState(duration = command.duration).run {
                        SuccessResponseC(
                            success = this,
                        )
                    }
                )
            }

        }
    }
}
