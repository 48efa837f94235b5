/*
 * Describes one selectable library category with a click callback.
 */
package app.home.items

data class LibraryCategory(
    val id: String,
    val title: String,
    val selected: Boolean,
    val onClicked: () -> Unit
)
