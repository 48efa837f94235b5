/*
 * Describes an edit-form carousel item: its list items, tagged as either Audio or Light.
 */
package app.editform

internal data class EditFormContentCarouselItems(
    val type: CarouselItemsType,
    val items: List<ListItem>
) : EditFormItem {

    enum class CarouselItemsType {
        Audio,
        Light
    }
}
