/*
 * Bundles the chosen color, sound and color selection info, and derives a StepColor2 from them.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.routine.StepColor2
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.SoundContent2

data class CurrentContentSelection(
    val color: ColorItem? = null,
    val sound: SoundContent2? = null,
    val colorSelectionInfo: ColorSelectionInfo? = null,
) {

    // Built on first access.
    val content: StepColor2? by lazy {
        // As a body property this is outside equals, hashCode and copy; it is null without a
        // color, and custom RGB and white come only from a Custom selection.
        val thisColor = color
        if (thisColor == null) {
            null
        } else {
            val customSelection = colorSelectionInfo as? ColorSelectionInfo.Custom
            StepColor2(
                content = thisColor,
                customColor = customSelection?.rgbColor(),
                customColorWhite = customSelection?.white
            )
        }
    }
}
