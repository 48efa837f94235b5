/*
 * Draws a bottom tab bar: a thin divider above a row with one item per tab, on a deep blue
 * background with no elevation. The caller owns the selection: the bar only reads the selected tab
 * and reports taps through onTabSelected, so nothing changes on screen until the caller's state
 * does.
 */
package app.bottomnav

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.navigation.TabItem
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.captionSmall
import app.ui5.buildString
import menu.Cloud9DropdownMenuDivider

/**
 * Calls determineSelectedTab once each time this recomposes and passes the result down. The
 * modifier goes only to the navigation row, not to the column or the divider.
 */
@Composable
fun Cloud9BottomAppBar(
    modifier: Modifier = Modifier,
    bottomTabs: List<TabItem>,
    determineSelectedTab: () -> TabItem,
    onTabSelected: (TabItem) -> Unit
) {
    Column {
        // Divider line at the top
        Cloud9DropdownMenuDivider(Modifier.height(0.5.dp))
        // Bottom Tab Navigation
        BottomTabNavigation(
            modifier = modifier,
            tabs = bottomTabs,
            selectedTab = determineSelectedTab(),
            onTabSelected = onTabSelected
        )
    }
}

@Composable
private fun BottomTabNavigation(
    modifier: Modifier,
    tabs: List<TabItem>,
    selectedTab: TabItem,
    onTabSelected: (TabItem) -> Unit
) {
    BottomNavigation(
        modifier = modifier,
        backgroundColor = BrandPalette.blueDeep,
        contentColor = Color.White,
        elevation = 0.dp
    ) {
        tabs.forEach { tab ->
            val isSelected = selectedTab == tab
            // The icon and the label color switch on the same flag, so a tab's icon and text
            // always change together.
            val iconResourceId = if (isSelected) tab.selectedIcon else tab.unselectedIcon
            val color = Color(if (isSelected) tab.activeColor else tab.inactiveColor)

            BottomNavigationItem(
                selected = isSelected,
                onClick = { onTabSelected(tab) },
                icon = {
                    LazyIcon(
                        modifier = Modifier.size(28.dp),
                        source = iconResourceId,
                        description = tab.label.buildString()
                    )
                },
                label = {
                    Text(
                        text = tab.label.buildString(),
                        color = color,
                        style = Cloud9Theme.typography.captionSmall
                    )
                }
            )
        }
    }
}
