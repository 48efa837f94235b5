/*
 * Defines the fixed set of bottom bar tabs as singleton objects, each supplying the TabItem
 * members a bar reads: a string-resource label, separate drawables for the unselected and selected
 * states, and active and inactive colors. Colors are read from the theme palettes when each object
 * is first accessed and stored as ARGB packed into a Long. All four tabs share the same pair,
 * white when active and red when inactive, so only label and icons tell them apart.
 */
package app.navigation

import androidx.compose.ui.graphics.toArgb
import app.theme.BrandPalette
import app.theme.NeutralPalette
import app.ui5.ImageSource
import app.ui5.StringSource
import com.lornerel.rest.R

/**
 * Being sealed, a when over BottomNavTab can cover HomeTab, LibraryTab, RestTab and RiseTab
 * without an else branch.
 */
sealed interface BottomNavTab : TabItem {

    object HomeTab : BottomNavTab {
        override val label = StringSource.fromResource(R.string.home)
        override val unselectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_tab_home_unselected)
        override val selectedIcon: ImageSource = ImageSource.fromResource(R.drawable.ic_tab_home_selected)
        /**
         * toArgb yields an Int and toLong sign-extends it, so a color with alpha above 0x7F, such
         * as a fully opaque one, becomes a negative Long rather than a value of 0xFF000000 or
         * more.
         */
        override val activeColor: Long = NeutralPalette.white.toArgb().toLong()
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
    }

    object LibraryTab : BottomNavTab {
        override val label: StringSource = StringSource.fromResource(R.string.library)
        override val unselectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_library_hardware_unselected)
        override val selectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_library_hardware_selected)

        override val activeColor: Long = NeutralPalette.white.toArgb().toLong()
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
    }


    object RestTab : BottomNavTab {
        override val label: StringSource = StringSource.fromResource(R.string.bottom_nav_item_rest)
        override val unselectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_eye_close_unselected)
        override val selectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_eye_close_selected)
        override val activeColor: Long = NeutralPalette.white.toArgb().toLong()
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
    }

    object RiseTab : BottomNavTab {
        override val label: StringSource = StringSource.fromResource(R.string.bottom_nav_item_rise)
        override val unselectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_eye_open_unselected)
        override val selectedIcon: ImageSource =
            ImageSource.fromResource(R.drawable.ic_eye_open_selected)
        override val activeColor: Long = NeutralPalette.white.toArgb().toLong()
        override val inactiveColor: Long = BrandPalette.red.toArgb().toLong()
    }

}
