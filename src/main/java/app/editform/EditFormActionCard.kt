/*
 * Immutable edit-form card data: image, title, subtitle and an optional click callback.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource

data class EditFormActionCard(
    val image: ImageSource,
    val title: StringSource,
    val subtitle: StringSource,
    val onClick: (() -> Unit)?
) : EditFormItem
