package app.navigation

import app.ui5.ImageSource
import app.ui5.StringSource

/**
 * One tab of a bottom bar. Not sealed: the tab sets live in other packages (app.navigation.BottomNavTab,
 * obleza.NavTab), and the bar only reads these members.
 */
interface TabItem {
    val label: StringSource
    val unselectedIcon: ImageSource
    val selectedIcon: ImageSource

    val activeColor: Long
    val inactiveColor: Long
}
