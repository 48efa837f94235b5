/*
 * Builds the sound control by calling SoundState.toSoundControl with the paused sound and the
 * playing flag.
 */
package belrivel

import co.vallenor.rest.domain.device.state.SoundState
import co.vallenor.rest.domain.model.PausedSound

class TransportControlOptionsCombiner {
    suspend fun combineOptions(soundState: SoundState, pausedSound: PausedSound, isPlaying: Boolean) =
        soundState.toSoundControl(pausedSound, isPlaying)
}
