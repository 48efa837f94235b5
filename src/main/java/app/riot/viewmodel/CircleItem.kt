/*
 * Holds the display state of one selectable picker circle; isNoColor marks the entry whose id
 * equals the no-color sentinel.
 */
package app.riot.viewmodel

import app.ui5.ImageSource2
import app.ui5.StringSource
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId

data class CircleItem(
    val id: ContentId,
    val title: StringSource?,
    val imageUrl: ImageSource2,
    val isSelected: Boolean,
    val hasBorder: Boolean = false,
) {
    val isNoColor: Boolean
        get() = id == ColorItem.NO_COLOR_ID
}
