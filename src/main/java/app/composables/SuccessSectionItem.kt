/*
 * Shows the empty-state message for an item. item.stepsState must be StepsState.EmptyState, or the
 * cast throws ClassCastException.
 */
package app.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import obleza.KidRoutineListState.SuccessItem
import obleza.StepsState

class SuccessSectionItem(private val item: SuccessItem) {
    @Composable
    fun LazyItemScope.renderSection() {
        EmptyStateEntry((item.stepsState as StepsState.EmptyState).message)
    }
}
