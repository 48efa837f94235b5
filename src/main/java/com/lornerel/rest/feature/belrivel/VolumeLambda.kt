/*
 * Reads the volume of the playing sound from a CurrentlyPlaying, as a suspending function object.
 */
package com.lornerel.rest.feature.belrivel

import com.lornerel.rest.feature.belrivel.currentlyplaying.CurrentlyPlaying

class VolumeLambda : suspend (CurrentlyPlaying) -> Int {
    override suspend operator fun invoke(currentlyPlaying: CurrentlyPlaying): Int {
        return currentlyPlaying.playingSound.volume
    }
}
