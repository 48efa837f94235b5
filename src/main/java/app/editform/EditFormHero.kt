package app.editform

import app.ui5.ImageSource2
import app.ui5.StringSource
import j1.e0_2

/**
 * circleImageSource is nullable yet has no default, so callers must pass it, even as null.
 */
data class EditFormHero(
    val backgroundColor: e0_2? = null,
    val overlayImageSource: ImageSource2,
    val circleImageSource: ImageSource2?,
    val iconImageSource: ImageSource2? = null,
    val title: StringSource,
    val selection: StringSource
) : EditFormItem
