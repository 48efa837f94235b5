package app.quiz

import app.content.usecase.ContentChoice
import app.ui5.ImageSource2
import app.ui5.StringSource
import picker.PickerOption

/**
 * Both icons come from the same imageUrl. The id and title
 * are taken unchanged from the choice.
 */
internal data class PickerItemImpl(val pickerContentItem: ContentChoice) : PickerOption {
    override val id = pickerContentItem.id
    override val icon = ImageSource2.fromSource(pickerContentItem.imageUrl)
    override val selectedIcon = ImageSource2.fromSource(pickerContentItem.imageUrl)
    override val title = StringSource.literal(pickerContentItem.title)
}
