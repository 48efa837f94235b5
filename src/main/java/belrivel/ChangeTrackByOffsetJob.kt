/*
 * Moves the current channel to the track a fixed offset away from the one marked playing, wrapping
 * around the track list. It takes the routine update path when both zalteLio and routineId are
 * set, otherwise the plain track update, and then logs the change. The view model's playingState
 * flag is false during the update and is reset to true in the finally block, even on failure or
 * cancellation.
 */
package belrivel

import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

class ChangeTrackByOffsetJob(
    private val viewModel: BelriVelViewModel,
    private val offset: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only the first emitted state is used. An empty flow, or a list with no track marked
        // playing, makes the job do nothing.
        viewModel.channelPlayingStateFlow
            .firstOrNull()
            ?.apply {
                trackList
                    .indexOfFirst { it.playing }
                    .takeUnless { it < 0 }
                    ?.let { currentTrackIndex ->
                        try {
                            runCatching {
                                viewModel.playingState.value = false
                                // Adding the size before the modulo keeps a small negative offset
                                // in range. With 5 tracks, index 0 and offset -1 give (0-1+5)%5 =
                                // 4, and index 4 with offset 1 gives 0.
                                trackList[(currentTrackIndex + offset + trackList.size) % trackList.size]
                                    .also { track ->
                                        if (zalteLio != null && routineId != null) {
                                            viewModel.updateRoutineTrackFor(
                                                this,
                                                track,
                                            )
                                        } else {
                                            viewModel.updateTrackFor(track)
                                        }

                                        viewModel.logUpdateTrackFor(
                                            offset = offset,
                                            playingState = this,
                                            track = track,
                                        )
                                    }
                            }.rethrowIfError().onFailure { error ->
                                if (!error.isRealCancellation) {
                                    // Other failures are only logged, but real cancellations are
                                    // rethrown so the coroutine still stops.
                                    Logger.logDebug(
                                        error,
                                        message = UnableToUpdateTrackMessage,
                                    )
                                } else {
                                    throw error
                                }
                            }
                        } finally {
                            viewModel.playingState.value = true
                        }
                    }
            }
    }
}
