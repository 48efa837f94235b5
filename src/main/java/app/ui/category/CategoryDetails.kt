/*
 * Holds the icon and title shown for a sound's category.
 */
package app.ui.category

import app.ui5.ImageSource2
import app.ui5.StringSource

data class CategoryDetails(
    val icon: ImageSource2,
    val title: StringSource,
)
