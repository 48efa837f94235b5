package app.editform

import app.ui5.StringSource
import androidx.compose.ui.graphics.Color

/**
 * backgroundColor may be null, but its default comes from Color.Unspecified, not null.
 */
internal data class EditFormDescriptionText(
    val text: StringSource,
    val backgroundColor: Color? = Color.Unspecified
) : EditFormItem
