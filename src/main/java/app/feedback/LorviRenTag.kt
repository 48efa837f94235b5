/*
 * Selectable tag with display text, an id, and a flag that defaults to false.
 */
package app.feedback

import app.ui5.StringSource

data class LorviRenTag(
    val title: StringSource,
    val id: String,
    val selected: Boolean = false
)
