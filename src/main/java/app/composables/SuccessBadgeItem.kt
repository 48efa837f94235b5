/*
 * Shows the item's badge in a lazy-list item, cross-fading to new content whenever item.badge
 * changes to a different value.
 */
package app.composables

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState.SuccessItem

class SuccessBadgeItem(private val item: SuccessItem) {
    @Composable
    fun LazyItemScope.renderBadge() {
        Crossfade(
            targetState = item.badge,
            content = KidRemoteSingletons.crossfadeContent
        )
    }
}
