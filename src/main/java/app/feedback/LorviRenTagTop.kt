/*
 * Selectable tag with an id and the LorviRenTagBottom entries nested under it.
 */
package app.feedback

data class LorviRenTagTop(
    val id: String,
    val subTags: List<LorviRenTagBottom>,
    val selected: Boolean = false
)
