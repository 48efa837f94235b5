/*
 * Selectable tag with only an id and a flag that defaults to false.
 */
package app.feedback

data class LorviRenTagBottom(
    val id: String,
    val selected: Boolean = false
)
