/*
 * Immutable form header item: a title, plus an optional switch and an optional description.
 */
package app.editform

import app.ui5.StringSource

data class EditFormHeader(
    val title: StringSource,
    val switchConfig: SwitchConfig? = null,
    val optionalDescription: StringSource? = null
) : EditFormItem {
    /**
     * The caller passes the switch's checked state in, and onChange receives each new value.
     */
    data class SwitchConfig(
        val show: Boolean,
        val checked: Boolean,
        val onChange: (Boolean) -> Unit,
    )
}
