/*
 * Defines the navigation tabs as a sealed set of singleton objects implementing TabItem, each
 * giving a resource label, an unselected and a selected icon, and two colors stored as Long ARGB
 * values.
 */
package obleza

import androidx.compose.ui.graphics.toArgb
import app.navigation.TabItem
import app.theme.BrandPalette
import app.theme.ShadowKey
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

sealed interface NavTab : TabItem {
    // データ定義
    data object Home: NavTab {
        override val label: StringSource = StringSource.fromResource(R.string.home)
        override val unselectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_nav_bar_home)
        override val selectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_nav_bar_home_dark)
        /**
         * toArgb returns an Int and toLong sign-extends it, so an opaque color, whose alpha byte
         * 0xFF sets the top bit, becomes a negative Long.
         */
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
        override val activeColor: Long = ShadowKey.highlight.toArgb().toLong()
    }

    data object Library: NavTab {
        override val label: StringSource = StringSource.fromResource(R.string.explore)
        override val unselectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_nav_bar_explore)
        override val selectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_nav_bar_explore_dark)
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
        override val activeColor: Long = ShadowKey.highlight.toArgb().toLong()
    }
}
