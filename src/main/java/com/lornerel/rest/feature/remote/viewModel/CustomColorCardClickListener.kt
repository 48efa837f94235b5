/*
 * Cancel handler for the colour prompt: hands the prompt to the builder's confirmMessage and
 * leaves the selection unchanged.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.device.settings.ColorSelectionPrompt

internal class CustomColorCardClickListener(
    private val outer: CarouselItemsBuilder,
) : (ColorSelectionPrompt) -> Unit {
    override fun invoke(colorPrompt: ColorSelectionPrompt) = outer.confirmMessage(colorPrompt)
}
