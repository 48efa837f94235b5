/*
 * Reducer that rewrites the color content of a nightlight state: the content item and its id are
 * always replaced, while intensity and duration change only when given. A state without color
 * content keeps none.
 */
package com.lornerel.rest.domain.device.restore

import com.lornerel.lib.domain.device.Reducer
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.protocol.shadow.ColorContent
import com.lornerel.rest.domain.device.NightlightDevice

class ColorContentUpdate(
        private val contentItem: ContentItem? = null,
        private val intensity: Int? = null,
        private val duration: Int? = null
) : Reducer<NightlightDevice.State> {

    override fun reduce(oldState: NightlightDevice.State) =
            oldState.copy(
                    colorContent = oldState.colorContent?.let {
                        it.copy(
                                contentId = contentItem?.id,
                                contentItem = contentItem,
                                intensity = intensity ?: it.intensity,
                                duration = duration ?: it.duration
                        )
                    }
            )
}
