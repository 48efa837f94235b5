package app.navigation

import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * Sealed, so a `when` over all implementations needs no else branch.
 */
sealed interface TabItem {
    val label: StringSource
    val unselectedIcon: ImageSource
    val selectedIcon: ImageSource

    val activeColor: Long
    val inactiveColor: Long
}
