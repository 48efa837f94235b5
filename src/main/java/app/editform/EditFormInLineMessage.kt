/*
 * Inline message item: text with an icon that may be null.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource

data class EditFormInLineMessage(
    val text: StringSource,
    val icon: ImageSource?
) : EditFormItem
