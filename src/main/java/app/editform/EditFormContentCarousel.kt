/*
 * Carries the data for one edit-form carousel: its type, title and description texts, list items,
 * and an optional checkbox whose changes go to onCheckChanged.
 */
package app.editform

import app.ui5.StringSource

internal data class EditFormContentCarousel(
    val type: CarouselType,
    val title: StringSource,
    val optionalDescription: StringSource?,
    val noSelectionText: StringSource? = null,
    val showItems: Boolean,
    val items: List<ListItem>,
    val showCheckbox: Boolean = true,
    val onCheckChanged: (Boolean) -> Unit = {}
) : EditFormItem {

    enum class CarouselType {
        Audio,
        Light
    }
}
