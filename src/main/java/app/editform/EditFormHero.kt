/*
 * Hero item data: an optional background color, layered images, a title and a selection text.
 */
package app.editform

import app.ui5.ImageSource2
import app.ui5.StringSource
import androidx.compose.ui.graphics.Color

/**
 * circleImageSource has no default, so callers must pass it explicitly, even as null.
 */
data class EditFormHero(
    val backgroundColor: Color? = null,
    val overlayImageSource: ImageSource2,
    val circleImageSource: ImageSource2?,
    val iconImageSource: ImageSource2? = null,
    val title: StringSource,
    val selection: StringSource
) : EditFormItem
