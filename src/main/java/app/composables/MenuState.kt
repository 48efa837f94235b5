/*
 * Holds what a menu shows: whether it is visible, its options (each with an icon, text and action)
 * and the callback that dismisses it.
 */
package app.composables

import app.ui5.ImageSource
import app.ui5.StringSource

data class MenuState(
    val showMenu: Boolean = false,
    val options: List<MenuOption> = emptyList(),
    val dismiss: () -> Unit = {},
) {
    data class MenuOption(
        val icon: ImageSource,
        val text: StringSource,
        val action: () -> Unit,
    ) {
        override fun toString(): String = "Option(icon=$icon, text=$text, action=$action)"
    }
}
