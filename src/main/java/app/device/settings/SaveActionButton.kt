/*
 * Holds a save button's enabled flag, label and click action.
 */
package app.device.settings

import app.ui5.StringSource

data class SaveActionButton(

    val enabled: Boolean,

    val text: StringSource,

    val onClick: () -> Unit
)
