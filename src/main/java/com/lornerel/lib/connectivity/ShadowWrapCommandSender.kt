/*
 * Serves device commands as one-item flows by calling the wrapped device manager directly, instead
 * of sending them over a command connection. createCommandRequestFlow picks a private handler by
 * command type. Each handler downcasts the manager to the capability interface it needs, calls it,
 * and returns a result holding true. If the cast fails, it logs a remote error and returns false.
 * Connection-level commands throw as soon as the flow is created, while handlers run only when the
 * flow is collected. The play and routine handlers also launch play-history writes on the app
 * scope, so the device call never waits for the repository.
 */
package com.lornerel.lib.connectivity

import app.common.DefaultCoroutineScope
import app.common.RGBColor
import common.toTypedDuration
import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.rest.domain.device.state.TurnOnMode
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.lightSettings
import co.vallenor.rest.domain.model.playDurationFor
import co.vallenor.rest.domain.model.playLength
import co.vallenor.rest.domain.model.soundId
import co.vallenor.rest.domain.model.soundKey
import co.vallenor.rest.domain.repository.PlayHistoryRepository2
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrapResult
import com.lornerel.lib.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.lib.domain.device.NightlightDeviceState
import device.ClockDeviceManager
import app.routine4.CommandFlowSource
import device.PlaybackDeviceManager
import device.TimerDeviceManager
import command.AlarmDays
import command.BrightnessResult
import command.ClearTimerRequest
import command.ClearTimerResult
import command.ClockResult
import command.ClockSettingsRequest
import command.Command
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.SuccessResponse
import command.ConnectCommand
import command.ContentCardsSource
import command.DisconnectCommand
import command.FirmwareCommand
import command.GetScheduledRoutineById
import command.LockResult
import command.LockSettingsRequest
import command.PlayRequest
import command.PlayRoutineRequest
import command.PlayRoutineResult
import command.RegisterCommand
import command.SaveOutcome
import command.ScheduleCommand
import command.SetTimerRequest
import command.SoundMapper
import command.StopRequest
import command.StopResult
import command.VolumeRequest
import command.VolumeResult
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import logging.Logger2
import mapping.toUntil
import util.wrapId

/**
 * A [CommandFlowSource] that serves commands by calling the wrapped [IoTDeviceManager] directly.
 *
 * Commands that need a command connection are not supported and throw an
 * [UnsupportedOperationException].
 */
internal class ShadowWrapCommandSender(
    private val ioTDeviceManager: IoTDeviceManager<*, *>,
    private val playHistoryRepository: PlayHistoryRepository2,
    private val appCoroutineScope: DefaultCoroutineScope,
) : CommandFlowSource {

    /**
     * Works out the background light settings from the target, queues a history write for the
     * content, then forwards everything to the playback manager in a single playContent call.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun playContent(
        command: PlayRequest,
    ): SuccessResponse {
        (ioTDeviceManager as? PlaybackDeviceManager)?.let { dm ->
            val target = command.target()

            // A Content target gets its pair from lightSettings, given the content, a default
            // RGBColor and brightness 0. Color targets carry their own pair. With no target, both
            // values are null and the device receives no background settings.
            val (backgroundAndNightLight, backgroundColor) = when (target) {
                is PlayRequest.Target.Content -> lightSettings(
                    target.content(),
                    RGBColor(),
                    brightness = 0
                )
                is PlayRequest.Target.TimedColor -> target.backgroundAndNightLight() to
                    target.backgroundColor()
                is PlayRequest.Target.IndefiniteColor -> target.backgroundAndNightLight() to
                    target.backgroundColor()
                null -> null to null
            }

            // Content and duration are read separately and either may be null, so every use below
            // guards them on its own.
            val contentCommand = command.content()
            val duration = command.duration()

            // The history write is launched before the device call, so it is queued even if
            // dm.playContent throws afterwards.
            recordPlayHistory(contentCommand)

            // The duration argument is null when there is no duration. With a duration and content
            // it is playDurationFor(content, d); with a duration and no content it is d.amount().
            return SuccessResponse(
                dm.playContent(
                    contentCommand?.let { soundId(it) },
                    contentCommand?.let { soundKey(it) },
                    command.volume(),
                    duration?.toUntil(),
                    duration?.let { d -> contentCommand?.let { playDurationFor(it, d) } ?: d.amount() },
                    when (target) {
                        is PlayRequest.Target.Content -> playLength(target.content().length())
                        is PlayRequest.Target.TimedColor -> playLength(target.duration().length())
                        // an indefinite color has no end, so the device gets the open-ended marker
                        is PlayRequest.Target.IndefiniteColor -> 9999L
                        // With no target, the device receives no play length at all.
                        null -> null
                    },
                    backgroundColor,
                    backgroundAndNightLight,
                    command.brightness(),
                    clockDisplayEnabled = true,
                )
            )
        } ?: run {
            // On this failed-cast path no history is recorded, and the caller sees
            // SuccessResponse(false) rather than an exception.
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${PlaybackDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            return SuccessResponse(false)
        }
    }

    /**
     * Records the routine step in history and then asks the playback manager to run that step. If
     * the manager cannot play, it returns false without recording anything.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun playRoutine(
        command: PlayRoutineRequest,
    ): PlayRoutineResult {
        val deviceManagerVal = ioTDeviceManager as? PlaybackDeviceManager

        if (deviceManagerVal != null) {
            val step = command.step

            // The routine play is queued before the step is sent, so it is recorded even if
            // `playZalteLio` throws.
            recordRoutinePlay(command.routineId, step)

            deviceManagerVal.playZalteLio(
                command.routineId,
                step,
            )
            // True only means playZalteLio returned. Any exception it throws propagates into the
            // collected flow.
            return PlayRoutineResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${PlaybackDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            return PlayRoutineResult(false)
        }
    }

    /**
     * Writes a play-history record for the given content off the caller's critical path.
     */
    private fun recordPlayHistory(contentCommand: SoundContent2?) {
        // Only WindDownChannel and WindDown contents produce an id to record. Because this when is
        // used as an expression without else, adding a SoundContent2 subtype forces a decision
        // here.
        val idForPlayHistory: ContentId? = when (contentCommand) {
            is SoundContent2.WindDownChannel -> contentCommand.contentId()
            is SoundContent2.WindDown -> contentCommand.sourceContentId()
            is SoundContent2.BasicSound -> null
            is SoundContent2.NoSound -> null
            is SoundContent2.PrineRex2 -> null
            null -> null
        }

        // Every other content kind, and a null content, launches nothing.
        if (idForPlayHistory != null) {
            // This coroutine is launched on the app-wide scope, so it can outlive the returned
            // flow, and the caller never waits for it or sees its errors.
            appCoroutineScope.launch(Dispatchers.IO) {
                val result = runCatching {
                    playHistoryRepository.recordPlayHistoryEntry(idForPlayHistory, null)
                }.unwrapResult()
                val error = result.exceptionOrNull()
                // An error for which shouldRethrow holds is rethrown inside the launched
                // coroutine, so it reaches the scope's handling rather than playContent.
                if (error != null && error.shouldRethrow()) {
                    throw error
                }
                // Remaining exceptions are mapped to Result.Error. The outcome is then logged as a
                // warning only when it is a Result.Failed.
                val outcome = result.getOrElse { PlayHistoryRepository2.Result.Error(it) }
                if (outcome is PlayHistoryRepository2.Result.Failed) {
                    // The log includes both the sound id of the original content and the content
                    // id that was actually recorded, since these can differ for wind-down content.
                    Logger2.w(
                        remoteLog = true,
                        properties = mapOf(
                            "id" to wrapId(contentCommand?.let { soundId(it) }),
                            "idForPlayHistory" to idForPlayHistory,
                            "result" to outcome,
                        ),
                    ) {
                        "Failed to record play history entry"
                    }
                }
            }
        }
    }

    /**
     * Writes a scheduled-routine play-history record off the caller's critical path.
     */
    private fun recordRoutinePlay(routineId: Long, step: Int) {
        // Follows the same launch, rethrow and map-then-log steps as recordPlayHistory, keyed by
        // routine id and step instead of a content id.
        appCoroutineScope.launch(Dispatchers.IO) {
            val result = runCatching {
                playHistoryRepository.recordObvaLorPlayEntry(routineId, step, null)
            }.unwrapResult()
            val error = result.exceptionOrNull()
            if (error != null && error.shouldRethrow()) {
                throw error
            }
            val outcome = result.getOrElse { PlayHistoryRepository2.Result.Error(it) }
            if (outcome is PlayHistoryRepository2.Result.Failed) {
                Logger2.w(
                    remoteLog = true,
                    properties = mapOf(
                        "routineId" to routineId,
                        "step" to step,
                        "result" to outcome,
                    ),
                ) {
                    "Failed to record scheduled routine play entry"
                }
            }
        }
    }

    /**
     * Stops playback only when the manager supports playback. Otherwise it returns false after
     * logging.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun stopContent(): StopResult {
        val deviceManagerVal = ioTDeviceManager as? PlaybackDeviceManager

        return if (deviceManagerVal != null) {
            deviceManagerVal.stop()
            StopResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${PlaybackDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            StopResult(false)
        }
    }

    /**
     * Only the brightness field of the SoundMapper command is used.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateBrightness(
        command: SoundMapper
    ): BrightnessResult {
        val deviceManagerVal = ioTDeviceManager as? PlaybackDeviceManager

        return if (deviceManagerVal != null) {
            deviceManagerVal.setBrightness(command.brightness)
            BrightnessResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${PlaybackDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            BrightnessResult(false)
        }
    }

    /**
     * Needs two things: a manager that is a ClockDeviceManager, and a current state that is a
     * NightlightDeviceState. Either mismatch returns false.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateClockSettings(
        command: ClockSettingsRequest,
    ): ClockResult {
        val deviceManagerVal = ioTDeviceManager as? ClockDeviceManager

        if (deviceManagerVal != null) {
            // This mismatch is logged only as a local warning, unlike the remote error logged for
            // a wrong manager type.
            val deviceState = ioTDeviceManager.state as? NightlightDeviceState ?: run {
                Logger2.w { "Device state is not NightlightDeviceState, cannot update clock display enabled" }
                return ClockResult(false)
            }
            // When the state holds no flags, Flags(0) is the starting value. A null httpDate or
            // displayEnabled skips its setter, so that flag is left as it was in the starting
            // value.
            val clockFlags = deviceState.clockFlags ?: NightlightDeviceState.Flags(0)

            command.httpDate?.let { clockFlags.setFlag15(it) }
            command.displayEnabled?.let { clockFlags.setFlag11(it) }

            // The flags are sent as the countFlags() result. The UTC offset in minutes is
            // converted to Float and then to a typed duration; a null offset is passed through as
            // null.
            deviceManagerVal.setClockFlags(
                clockFlags.countFlags(),
                command.utcOffsetMinutes?.toFloat()?.toTypedDuration(),
            )
            return ClockResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${ClockDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            return ClockResult(false)
        }
    }

    /**
     * Shared by SetTimerRequest and ClearTimerRequest. A non-null duration starts a timer at the
     * current instant, truncated to whole seconds (90.7 s becomes 90). A null duration clears the
     * timer.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateDeviceTimerState(duration: Duration?): Boolean {
        val deviceManagerVal = ioTDeviceManager as? TimerDeviceManager

        return if (deviceManagerVal != null) {
            if (duration != null) {
                deviceManagerVal.startTimer(duration.inWholeSeconds.toInt(), Clock.System.now())
            } else {
                deviceManagerVal.clearTimer()
            }

            true
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${TimerDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            false
        }
    }

    /**
     * Maps the request onto the child-lock mode: enabled true becomes ALWAYS, false becomes NEVER,
     * and null is passed through as null.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateLockSettings(
        command: LockSettingsRequest,
    ): LockResult {
        val deviceManagerVal = ioTDeviceManager as? RHBSuperIotDeviceManager

        if (deviceManagerVal != null) {
            // The cast result is discarded. The check only blocks the call when the state is not a
            // NightlightDeviceState.
            ioTDeviceManager.state as? NightlightDeviceState ?: run {
                Logger2.w { "Device state is not NightlightDeviceState, cannot update child lock settings" }
                return LockResult(false)
            }

            deviceManagerVal.setChildLock(
                command.enabled?.let { enabled ->
                    if (enabled) TurnOnMode.ALWAYS else TurnOnMode.NEVER
                }
            )

            return LockResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${RHBSuperIotDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            return LockResult(false)
        }
    }

    /**
     * Sets volume only on a playback-capable manager and reports whether it could.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun updateVolume(command: VolumeRequest): VolumeResult {
        val deviceManagerVal = ioTDeviceManager as? PlaybackDeviceManager

        return if (deviceManagerVal != null) {
            deviceManagerVal.setVolume(command.volume)
            VolumeResult(true)
        } else {
            Logger2.e(remoteLog = true) {
                "Device Manager must be ${PlaybackDeviceManager::class.simpleName} but was ${
                    ioTDeviceManager::class.simpleName
                }"
            }
            VolumeResult(false)
        }
    }

    /**
     * Throws [UnsupportedOperationException] for any connection using commands or if a command request
     * is received that is not supported for direct device communication.
     */
    override fun createCommandRequestFlow(
        command: Command,
        responseItemTimeout: Duration?,
        maxTimeoutForLastResponse: Duration?,
    ): Flow<BluetoothResponse> =
        @Suppress("KotlinConstantConditions")
        when (command) {
            is ConnectCommand,
            is ScheduleCommand,
            is AlarmDays,
            is DisconnectCommand,
            is RegisterCommand,
            is SaveOutcome,
            is FirmwareCommand,
            is ContentCardsSource -> throw UnsupportedOperationException("Only shadow wrapping connections allowed.  Type found was \"${command::class.qualifiedName}\"")

            is PlayRequest -> suspend { playContent(command) }.asFlow()
            // StopRequest and ClearTimerRequest are matched by equality rather than by type check,
            // since they are referenced as values.
            StopRequest -> suspend { stopContent() }.asFlow()
            is PlayRoutineRequest -> suspend { playRoutine(command) }.asFlow()
            is VolumeRequest -> suspend { updateVolume(command) }.asFlow()
            is SoundMapper -> suspend { updateBrightness(command) }.asFlow()
            is SetTimerRequest -> suspend {
                // A null seconds value clears the timer instead of setting one. Either way, the
                // Boolean outcome is wrapped in GetScheduledRoutineById.
                GetScheduledRoutineById(updateDeviceTimerState(command.seconds))
            }
                .asFlow()
            is ClockSettingsRequest -> suspend { updateClockSettings(command) }.asFlow()
            is LockSettingsRequest -> suspend { updateLockSettings(command) }.asFlow()
            // Clearing reuses updateDeviceTimerState with null, so it fails only when the manager
            // is not a TimerDeviceManager.
            ClearTimerRequest -> suspend { ClearTimerResult(updateDeviceTimerState(null)) }
                .asFlow()
        }
}
