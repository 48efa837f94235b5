package app.editform

import app.ui5.StringSource
import j1.e0_2

/**
 * backgroundColor may be null, but its default comes from e0_2.h(), not null.
 */
internal data class EditFormDescriptionText(
    val text: StringSource,
    val backgroundColor: e0_2? = e0_2.h()
) : EditFormItem
