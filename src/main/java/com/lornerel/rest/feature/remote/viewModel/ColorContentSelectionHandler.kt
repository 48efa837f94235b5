/*
 * Turns a tap on a colour card into a new colour selection. Tapping the selected colour sends
 * Content with ColorItem.SPECIAL_ID, tapping the custom colour card queues the colour prompt
 * through the builder, and any other card selects its own id.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.contentIdsMatch

internal class ColorContentSelectionHandler(
    private val selectedColorContent: ColorItem,
    private val updateColorSelectionInfo: (ColorSelectionInfo) -> Unit,
    private val outer: CarouselItemsBuilder,
    private val colorSelectionInfo: ColorSelectionInfo,
) : (ContentId) -> Unit {
    override fun invoke(contentId: ContentId) {
        // Branches are tried in order, so the selected-colour match wins even over the custom
        // colour branch.
        when {
            contentId.contentIdsMatch(selectedColorContent.contentId) -> updateColorSelectionInfo(
                ColorSelectionInfo.Content(ColorItem.SPECIAL_ID)
            )

            contentId.contentIdsMatch(ColorItem.CUSTOM_COLOR_ID) -> outer.applyColorSelectionInfo(
                colorSelectionInfo,
                updateColorSelectionInfo,
            )

            else -> updateColorSelectionInfo(
                ColorSelectionInfo.Content(
                    colorId = contentId,
                )
            )
        }
    }
}
