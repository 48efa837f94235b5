/*
 * Reducer that rewrites the sound content of a nightlight state: the content item and its id are
 * always replaced, while volume and duration change only when given. A state without sound content
 * keeps none.
 */
package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.protocol.shadow.SoundContent
import com.lornerel.rest.domain.device.NightlightDevice

class SoundContentUpdate(
        private val contentItem: ContentItem? = null,
        private val volume: Int? = null,
        private val duration: Int? = null
) : Reducer<NightlightDevice.State> {

    override fun reduce(oldState: NightlightDevice.State) =
            oldState.copy(
                    soundContent = oldState.soundContent?.let {
                        it.copy(
                                contentId = contentItem?.id,
                                contentItem = contentItem,
                                volume = volume ?: it.volume,
                                duration = duration ?: it.duration
                        )
                    }
            )
}
