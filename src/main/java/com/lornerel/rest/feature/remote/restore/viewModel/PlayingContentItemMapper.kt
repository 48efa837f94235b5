/*
 * Maps a device state to the content item it is playing: null when playing is NONE, otherwise the
 * sound content's item, itself null if soundContent is null.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

private class PlayingContentItemMapper<I, O> : Function<I, O> {

    /**
     * The input must be a NightlightDevice.State, or the cast throws.
     */
    override fun apply(input: I): O? = with((input as NightlightDevice.State)) {
        when (playing) {
            Playing.NONE -> null
            else -> soundContent?.contentItem
        }
    } as O?

}
