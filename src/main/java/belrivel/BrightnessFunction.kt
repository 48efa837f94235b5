/*
 * Maps a playing state to the normalized integer of its color brightness.
 */
package belrivel

import app.playing.PlayingState

internal class BrightnessFunction : suspend (PlayingState) -> Int {

    override suspend fun invoke(it: PlayingState): Int = it.color.brightness.normalized
}
