/*
 * Maps a sound state's current sound content to a content item through toDataItem, and the result
 * may be null.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.device.state.SoundState
import app.mapper.toDataItem

class CurrentSoundContentLoader : suspend (SoundState) -> ContentItem? {
    override suspend operator fun invoke(state: SoundState): ContentItem? = state.soundContent.toDataItem()
}
