/*
 * Holds the categories, items, circle-display flag and description that a color library is drawn
 * from.
 */
package app.library

import app.home.items.ColorLibraryItem
import app.home.items.LibraryCategory

data class ColorLibraryParams(
    val categories: List<LibraryCategory>,
    val items: List<ColorLibraryItem>,
    val showItemsAsCircles: Boolean,
    val description: String,
) {
}
