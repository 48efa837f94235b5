/*
 * Shows a battery banner in a lazy-list item, using the item's battery icon resource and its
 * description as the content description.
 */
package app.composables

import composables.banner.BatteryBanner
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState.SuccessItem

class SuccessIconItem(private val item: SuccessItem) {
    @Composable
    fun LazyItemScope.renderIcon() {
        BatteryBanner(item.battery.iconRes, contentDescription = item.battery.description)
    }
}
