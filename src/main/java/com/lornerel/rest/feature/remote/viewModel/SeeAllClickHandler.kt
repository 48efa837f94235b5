package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.SoundContent2

/**
 * Opens the sound or colour library depending on the content's runtime type. Any other
 * Content2 type does nothing.
 */
internal class SeeAllClickHandler(
    private val selectedContent: Content2,
    private val outer: CarouselItemsBuilder,
    private val stepIndex: Int,
) : () -> Unit {
    override fun invoke() {
        when (selectedContent) {
            is SoundContent2 -> outer.handleSoundContent(selectedContent, stepIndex)
            is ColorItem -> outer.handleColorContent(selectedContent, stepIndex)
        }
    }
}
