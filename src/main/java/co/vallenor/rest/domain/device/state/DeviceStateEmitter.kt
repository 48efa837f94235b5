package co.vallenor.rest.domain.device.state

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The device state with the narrower flows the use cases and view models read. In this model the
 * connected (streaming) state is PlayingState.PlayingRoutine and the off state, in which the
 * device plays what the remote sent, is PlayingState.Remote.
 */
interface DeviceStateEmitter : DeviceState {

    val streamState: Flow<PlayingState.PlayingRoutine?>

    val connectionState: Flow<Boolean>

    val playbackState: Flow<PlayingState.Remote?>
        get() {
            // Only a change to the Remote value emits.
            return combinedState.map { it.getPlaybackState() }.distinctUntilChanged()
        }

    val clockSettings: Flow<ClockSettingsState>

    val headphonesState: Flow<HeadphonesState>

    val toddlerLockState: Flow<ToddlerLockState>
}

/**
 * When nothing pausable plays, this falls back to PausedState.Unsupported rather than null.
 */
fun DeviceState.CombinedState.getPausedState(): PausedState =
    when (val state = playingState) {
        is PlayingState.PlayingRoutine -> if (state.isPaused) PausedState.Paused else PausedState.Playing
        else -> PausedState.Unsupported
    }

/**
 * This is null unless playingState is PlayingState.Remote.
 */
fun DeviceState.CombinedState.getPlaybackState(): PlayingState.Remote? = playingState as? PlayingState.Remote

fun DeviceState.CombinedState.getStreamState(): PlayingState.PlayingRoutine? =
    playingState as? PlayingState.PlayingRoutine
