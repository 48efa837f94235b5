/*
 * Sets the device's paused state and reports the outcome as a PauseResult. updatePauseState runs
 * performUpdate and emits AppStateUpdate.Paused to the app only when the result is Success.
 * performUpdate reads the current paused state and then works under the connection lock. If the
 * device reports a pause state, it sends PauseCommand or ResumeCommand. If the state is
 * Unsupported, it pauses or resumes the sound through lazily built helpers instead. Timeouts
 * become Timeout, and other failures that are not rethrown become UnknownError.
 */
package co.vallenor.rest.usecase.device

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.device.state.AppStateEmitter
import co.vallenor.rest.domain.device.state.AppStateUpdate
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.device.state.PausedState
import co.vallenor.rest.domain.repository.PausedSoundRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import app.common.ResettableScope
import com.github.pellafen.amplify.tracking.Amplify
import app.routine4.CommandFlowSource
import app.bluetooth.protocol.AckResponse
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.ResultResponse
import k5.PauseCommand
import k5.ResumeCommand
import co.vallenor.rest.domain.device.connectivity.WithLockByConnectionScope
import logging.AppLogger
import kotlinx.coroutines.TimeoutCancellationException
import co.vallenor.util.extensions.isRethrowable
import app.flow.timeout.normalizeFailure

internal class PauseStateUpdate(
    private val commandSender: CommandFlowSource,
    private val withLockByConnectionScope : WithLockByConnectionScope,

    private val deviceStateEmitter: DeviceStateEmitter,
    private val appStateEmitter: AppStateEmitter,
    private val superContentRepository: SuperContentRepository,
    private val pausedSoundRepository: PausedSoundRepository,
    private val connectionScope: ResettableScope,
    private val amplify: Amplify,
    private val product: HBProduct,
) {
    /**
     * Outcome of a pause or resume request, which is both returned to the caller and used to
     * decide whether the app state is emitted.
     */
    sealed interface PauseResult {
        data object Success : PauseResult
        data object Timeout : PauseResult
        data object UnknownError : PauseResult
    }

    /**
     * Both helpers are built on first use, so they are only created once a device with an
     * Unsupported pause state is handled.
     */
    private val pauseSound by lazy {
        OldPauseSound(
            superContentRepository = superContentRepository,
            pausedSoundRepository = pausedSoundRepository,
            deviceStateEmitter = deviceStateEmitter,
            commandSender = commandSender,
            connectionScope = connectionScope,
            withLockByConnectionScope = withLockByConnectionScope,
            amplify = amplify,
        )
    }
    private val resumePausedSound by lazy {
        OldResumePausedSound(
            superContentRepository = superContentRepository,
            pausedSoundRepository = pausedSoundRepository,
            deviceStateEmitter = deviceStateEmitter,
            product = product,
            commandSender = commandSender,
            connectionScope = connectionScope,
            withLockByConnectionScope = withLockByConnectionScope,
            amplify = amplify,
        )
    }

    suspend fun updatePauseState(
        pause: Boolean
    ): PauseResult {
        val result = performUpdate(pause)

        // Only a successful request emits the requested pause state to the app. A failed or
        // timed-out one emits nothing here.
        when (result) {
            PauseResult.UnknownError,
            PauseResult.Timeout -> {
            }
            PauseResult.Success -> {
                appStateEmitter.emit(AppStateUpdate.Paused(pause))
            }
        }

        return result
    }

    private suspend fun performUpdate(
        pause: Boolean
    ): PauseResult {
        return runCatching {
            // A snapshot taken before entering the lock, so a state change that happens while
            // waiting for the lock is not seen by the checks below.
            val initialPauseState = deviceStateEmitter.combinedState.value.pausedState

            withLockByConnectionScope {
                if (initialPauseState != PausedState.Unsupported) {
                    val initialPause = initialPauseState == PausedState.Paused
                    // If the request matches the current state, for example when the device is
                    // already Paused and pause is true, this returns Success without sending any
                    // command.
                    if (initialPause == pause)
                        return@withLockByConnectionScope PauseResult.Success

                    val response =
                        if (pause)
                            commandSender.send(PauseCommand)
                        else
                            commandSender.send(ResumeCommand)
                    // Only Ack and Result responses carry a success flag, and any other response
                    // type counts as a failure.
                    val result = when (response) {
                        is AckResponse -> response.success
                        is ResultResponse -> response.success
                        else -> false
                    }
                    val commandSuccess = result

                    return@withLockByConnectionScope if (!commandSuccess) {
                        PauseResult.UnknownError
                    } else {
                        PauseResult.Success
                    }
                } else {
                    // The device doesn't report a pause state; pause or resume the sound instead
                    val result3 = if (pause) {
                        pauseSound.pauseSound()
                    } else {
                        resumePausedSound.resumePausedSound()
                    }

                    // A routine that is already playing is reported as UnknownError, not as a
                    // separate outcome.
                    return@withLockByConnectionScope when (result3) {
                        is SetSound.PlayResult.Failed,
                        SetSound.PlayResult.RoutineIsPlaying ->
                            PauseResult.UnknownError
                        is SetSound.PlayResult.Success ->
                            PauseResult.Success
                    }
                }
            }
        }
            .normalizeFailure()
            .recover { throwable ->
                if (throwable.isRethrowable())
                    // Throwables that isRethrowable accepts are propagated to the caller instead
                    // of being mapped to a PauseResult.
                    throw throwable
                else if (throwable is TimeoutCancellationException) {
                    // The timeout is logged without the throwable attached, and the caller
                    // receives Timeout, so no app state is emitted.
                    AppLogger.e { "Timeout updating pause state" }
                    PauseResult.Timeout
                }
                else {
                    // Every remaining failure, including a failure inside the sound fallback, is
                    // logged with its cause and reported as UnknownError.
                    AppLogger.e(throwable) { "Unable to update pause state" }
                    PauseResult.UnknownError
                }
            }
            .getOrThrow()
    }
}
