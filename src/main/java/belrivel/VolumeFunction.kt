/*
 * Maps a playing state to the normalized integer of its sound volume.
 */
package belrivel

import app.playing.PlayingState

internal class VolumeFunction : suspend (PlayingState) -> Int {

    override suspend fun invoke(it: PlayingState): Int = it.sound.volume.normalized
}
