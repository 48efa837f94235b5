package app.editform

import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * onChange defaults to a no-op, so a switch built without it has a callback that does nothing.
 */
data class EditFormSwitch(
    val label: StringSource,
    val value: Boolean,
    val enabled: Boolean = true,
    val description: StringSource? = null,
    val leadingIcon: ImageSource2? = null, // Optional icon to display before the content
    val onChange: (Boolean) -> Unit = {}
) : EditFormItem
