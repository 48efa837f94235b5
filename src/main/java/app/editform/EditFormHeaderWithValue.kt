/*
 * Header row item that pairs text with an optional summary value and icon.
 */
package app.editform

import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * onClick is nullable, and null means no click callback is held.
 */
data class EditFormHeaderWithValue(
    val text: StringSource,
    val summaryValue: StringSource? = null,
    val icon: ImageSource? = null,
    val isActive: Boolean = false,
    val onClick: (() -> Unit)? = null
) : EditFormItem
