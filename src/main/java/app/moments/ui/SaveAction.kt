/*
 * Bundles a save button's enabled flag, label and click handler.
 */
package app.moments.ui

import app.ui5.StringSource

data class SaveAction(
    val enabled: Boolean,
    val text: StringSource,
    val onClick: () -> Unit
)
