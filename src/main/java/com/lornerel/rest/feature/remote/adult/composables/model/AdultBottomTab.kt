/*
 * Defines four bottom tab constants, each implementing BottomTabItem through its own overriding
 * body with a string label, selected and unselected text colors, selected and unselected drawable
 * icons, and a badge flow. All four share the same color sources and a badge that never changes,
 * so they differ only in label and icons.
 */
package com.lornerel.rest.feature.remote.adult.composables.model

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import gm.StepTimingMapper
import gm.TabColors
import kotlinx.coroutines.flow.flowOf

internal enum class AdultBottomTab : BottomTabItem {
    LegacyHome {
        override val label = StringSource.fromId(R.string.home)
        // Each constant calls these color functions once, when the enum constant is initialized,
        // and stores the result in a backing field rather than calling again on each access.
        override val selectedTextColor = StepTimingMapper.selectedColor()
        override val unselectedTextColor = TabColors.unselectedColor()
        override val selectedIcon = IconResource.fromDrawable(R.drawable.ic_tab_home_tent_selected)
        override val unselectedIcon = IconResource.fromDrawable(R.drawable.ic_tab_home_tent_unselected)
        // flowOf emits the single NONE value and then completes, so collectors of this tab's badge
        // only ever see NONE.
        override val tabBadge = flowOf(BottomTabItem.Badge.NONE)
    },
    /**
     * Same label, colors and badge as LegacyHome; only the two icons differ, and they are given as
     * numeric resource ids.
     */
    ModernHome {
        override val label = StringSource.fromId(R.string.home)
        override val selectedTextColor = StepTimingMapper.selectedColor()
        override val unselectedTextColor = TabColors.unselectedColor()
        override val selectedIcon = IconResource.fromDrawable(2131231465)
        override val unselectedIcon = IconResource.fromDrawable(2131231468)
        override val tabBadge = flowOf(BottomTabItem.Badge.NONE)
    },
    ForYou {
        override val label = StringSource.fromId(R.string.for_you)
        override val selectedTextColor = StepTimingMapper.selectedColor()
        override val unselectedTextColor = TabColors.unselectedColor()
        override val selectedIcon = IconResource.fromDrawable(R.drawable.ic_al_for_you_selected)
        override val unselectedIcon = IconResource.fromDrawable(R.drawable.ic_al_for_you_unselected)
        override val tabBadge = flowOf(BottomTabItem.Badge.NONE)
    },
    Library {
        override val label = StringSource.fromId(R.string.library)
        override val selectedTextColor = StepTimingMapper.selectedColor()
        override val unselectedTextColor = TabColors.unselectedColor()
        override val selectedIcon = IconResource.fromDrawable(R.drawable.ic_al_library_selected)
        override val unselectedIcon = IconResource.fromDrawable(R.drawable.ic_al_library_unselected)
        override val tabBadge = flowOf(BottomTabItem.Badge.NONE)
    }
}
