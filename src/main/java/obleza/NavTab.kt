package obleza

import app.navigation.TabItem
import app.theme.BrandPalette
import app.theme.ShadowKey
import app.ui5.ImageSource
import app.ui5.ImageSource.Companion.img
import app.ui5.StringSource
import app.ui5.StringSource.Companion.str
import com.lornerel.rest.R

/**
 * Sealed, so a when over NavTab is exhaustive; adding a tab forces every such when to handle it.
 */
sealed interface NavTab : TabItem {
    // データ定義
    data object Home: NavTab {
        override val label: StringSource = R.string.home.str
        override val unselectedIcon: ImageSource = R.drawable.ic_nav_bar_home.img()
        /**
         * The selected state swaps to the dark variant of the same icon.
         */
        override val selectedIcon: ImageSource = R.drawable.ic_nav_bar_home_dark.img()
        /**
         * Both tabs use the same inactive and active color pair.
         */
        override val inactiveColor: Long = BrandPalette.red
        override val activeColor: Long = ShadowKey.highlight
    }

    data object Library: NavTab {
        override val label: StringSource = R.string.explore.str
        override val unselectedIcon: ImageSource = R.drawable.ic_nav_bar_explore.img()
        override val selectedIcon: ImageSource = R.drawable.ic_nav_bar_explore_dark.img()
        override val inactiveColor: Long = BrandPalette.red
        override val activeColor: Long = ShadowKey.highlight
    }
}
