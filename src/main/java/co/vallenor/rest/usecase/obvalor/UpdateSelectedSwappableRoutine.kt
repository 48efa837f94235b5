/*
 * Selects a swappable routine on the connected device while holding a connection-scoped lock,
 * stopping the routine that is playing first when the caller allows it. invoke reads the scheduled
 * Routine2 list and treats its first entry as the current selection. It checks whether the device
 * is playing any routine from that list, then lets checkAndUpdatePlayStateIfNeeded decide whether
 * to proceed, give up or fail. Only a Success from that check lets the repository save the new
 * selection. Each outcome ends with either an update event plus an Amplify notification, or a
 * refresh event.
 */
package co.vallenor.rest.usecase.obvalor

import com.lornerel.rest.util.RHBPromptInteractionEvent
import com.github.pellafen.amplify.tracking.Amplify
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.DeviceStateEvent
import app.routine.Routine2
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.domain.tracing.PerformanceTracer
import routine.action.RoutineAction
import co.vallenor.util.extensions.mapUseCaseFailure
import co.vallenor.util.extensions.shouldRethrow
import app.routine4.CommandFlowSource
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.Logger
import protocol.StopAccepted
import protocol.StopCommand

class UpdateSelectedSwappableRoutine(
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository,
    private val amplify: Amplify,
    private val withLockByConnectionScope: WithLockByConnectionScope,
    private val deviceStateEmitter: DeviceStateEmitter,
    private val commandSender: CommandFlowSource,
    private val appStateEmitter: AppStateEmitter,
    private val performanceTracer: PerformanceTracer
) {
    /**
     * invoke maps Success to saving, RequiresStopping to CancelledResult and Error to
     * SkippedResult.
     */
    private enum class PlayingStateResult {
        Success,
        RequiresStopping,
        Error
    }

    /**
     * Example: with requiresStopping true and allowStop false, it returns RequiresStopping without
     * sending any command. With both true, it sends StopCommand and proceeds only if the reply is
     * an accepted StopAccepted.
     */
    private suspend fun checkAndUpdatePlayStateIfNeeded(
        requiresStopping: Boolean,
        allowStop: Boolean,
        playingRoutineId: Long?,
        routineId: Long
    ): PlayingStateResult {
        if (!requiresStopping) {
            return PlayingStateResult.Success
        }

        if (!allowStop) {
            return PlayingStateResult.RequiresStopping
        }

        // Used only as a value in the log properties below.
        val currentlyPlayingRoutine = playingRoutineId ?: "no routine playing"

        return runCatching {
            val stopResponse = commandSender.sendCommand(StopCommand)
            if (stopResponse is StopAccepted && stopResponse.isAccepted) {
                PlayingStateResult.Success
            } else {
                // A null reply, a reply of another type or a refusal is logged remotely and counts
                // as Error.
                Logger.w(
                    remoteLog = true,
                    properties = mapOf(
                        "currentlyPlayingRoutine" to currentlyPlayingRoutine,
                        "routineId" to routineId,
                        "stopResponse" to (stopResponse ?: "no response!")
                    )
                ) { "Failed to stop playing old selected swap" }
                PlayingStateResult.Error
            }
        }.mapUseCaseFailure()
            .onFailure { if (it.shouldRethrow()) throw it }
            .getOrElse {
                // A send failure that shouldRethrow does not rethrow is logged here and also
                // counts as Error.
                Logger.e(
                    it,
                    true,
                    mapOf(
                        "currentlyPlayingRoutine" to currentlyPlayingRoutine,
                        "routineId" to routineId
                    )
                ) { "Failed to stop playing routine" }
                PlayingStateResult.Error
            }
    }

    suspend operator fun invoke(
        routineId: Long,
        allowStop: Boolean
    ): RoutineResult {
        return runCatching {
            try {
                // The metric may be null; its traceId is passed to the repository so the save can
                // be traced.
                val performanceMetric = performanceTracer.createPerformanceMetric(RoutineAction.RoutineSave)
                performanceMetric?.start()

                withLockByConnectionScope {
                    val routines = scheduledRoutinesRepository.getRoutinesOfType(Routine2::class)

                    // An empty list gives a null id, which never equals routineId, so the
                    // selection goes ahead. Returning early skips both stopping and saving.
                    if (routineId == routines.firstOrNull()?.id) { // already selected
                        return@withLockByConnectionScope RoutineResult.AlreadySelectedResult
                    }

                    val playingRoutineId = deviceStateEmitter.combinedState.value.connectedDeviceState?.routineId
                    // True only when the device reports a routine id that matches one of the
                    // scheduled swappable routines.
                    val isPlayingRoutine = routines.any { playingRoutineId != null && it.id == playingRoutineId }

                    val result = checkAndUpdatePlayStateIfNeeded(isPlayingRoutine, allowStop, playingRoutineId, routineId)

                    when (result) {
                        PlayingStateResult.Success -> {

                            scheduledRoutinesRepository.selectSwappableRoutine(
                                id = routineId,
                                traceId = performanceMetric?.traceId
                            ).toRoutineResult()
                        }
                        PlayingStateResult.RequiresStopping -> RoutineResult.CancelledResult
                        PlayingStateResult.Error -> RoutineResult.SkippedResult
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout inside the locked block becomes TimedOutResult here, so it never
                // reaches mapUseCaseFailure or shouldRethrow.
                RoutineResult.TimedOutResult
            }
        }.mapUseCaseFailure()
            .onFailure { if (it.shouldRethrow()) throw it }
            .getOrElse {
                // Any other failure that is not rethrown is logged with the routine id and
                // reported as skipped.
                Logger.e(it, true, mapOf("routineId" to routineId)) { "Failed to update selected swappable routine" }
                RoutineResult.SkippedResult
            }.also { result ->
                if (result is RoutineResult.SucceededResult) {
                    // Only a successful save notifies listeners of the update and records the save
                    // interaction.
                    appStateEmitter.emit(DeviceStateEvent.RoutineUpdatedEvent(routineId))
                    amplify.notifyEventTriggered(RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE)
                } else {
                    // Every other result gets a refresh for this routine id, including
                    // AlreadySelected, Cancelled, Skipped and TimedOut.
                    appStateEmitter.emit(DeviceStateEvent.Refresh(routineId))
                }
            }
    }
}
