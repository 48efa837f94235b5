/*
 * Maps a nightlight device state to the content item it is currently playing.
 */
package com.lornerel.rest.feature.remote.evvaVik.viewModel

import androidx.arch.core.util.Function

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.protocol.shadow.Playing
import com.lornerel.rest.domain.device.NightlightDevice

private class PlayingContentItemMapper : Function<NightlightDevice.State, ContentItem?> {
    /**
     * Null when playing is NONE even if soundContent still holds an item, and null when
     * soundContent is null.
     */
    override fun apply(deviceState: NightlightDevice.State): ContentItem? =
        if (deviceState.playing != Playing.NONE) deviceState.soundContent?.contentItem
        else null
}
