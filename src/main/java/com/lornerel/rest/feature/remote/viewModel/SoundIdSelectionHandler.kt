/*
 * Wraps the sound selection callback. Tapping the sound stored in the params sends SoundContent2's
 * default content id, and any other sound id passes through unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.SoundContent2

internal class SoundIdSelectionHandler(
    private val params: CarouselItemsBuilder.SoundCarouselParams,
    private val onSoundSelected: (ContentId) -> Unit,
) : (ContentId) -> Unit {
    override fun invoke(soundId: ContentId) {
        if (params.selectedSoundContent.contentId == soundId) {
            onSoundSelected(SoundContent2.defaultContentId())
        } else {
            onSoundSelected(soundId)
        }
    }
}
