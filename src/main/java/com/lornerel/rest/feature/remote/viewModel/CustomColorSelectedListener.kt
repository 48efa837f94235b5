/*
 * Handles a colour picked in the custom prompt: confirms the prompt through the builder, then
 * stores a Custom selection built from the colour's red, green and blue channels, which Compose
 * gives as floats.
 */
package com.lornerel.rest.feature.remote.viewModel

import androidx.compose.ui.graphics.Color
import app.device.settings.ColorSelectionPrompt

internal class CustomColorSelectedListener(
    private val outer: CarouselItemsBuilder,
    private val updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
) : (ColorSelectionPrompt, Color) -> Unit {
    override fun invoke(colorPrompt: ColorSelectionPrompt, color: Color) {
        outer.confirmMessage(colorPrompt)
        updateColorSelectionInfo(
            ColorSelectionInfo.Custom(
                color.red,
                color.green,
                color.blue,
            )
        )
    }
}
