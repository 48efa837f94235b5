/*
 * Draws the LorviRenPrompt as a full-width lazy-list item from the view model's current state.
 * Star choices go to onSelected and the support button goes to onDismiss, while the prompt's
 * onShown callback calls logSeen on the same view model.
 */
package app.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import app.lorviren.LorviRenPromptViewModel
import app.feedback.LorviRenPrompt
import app.feedback.TenureStage

class SeenTrackingItem(
    private val viewModel: LorviRenPromptViewModel,
    private val onSelected: (Int, TenureStage) -> Unit,
    private val onDismiss: () -> Unit,
    private val state: State<LorviRenPromptViewModel.State>
) {
    @Composable
    fun LazyItemScope.renderSeenItem() {
        val modifier = Modifier.fillMaxWidth()
        // Reading the State through the delegate subscribes this composition to it, so each new
        // view-model state recomposes the prompt.
        val value by state
        LorviRenPrompt(
            modifier = modifier,
            state = value,
            onStarSelected = onSelected,
            onSupportButtonClicked = onDismiss,
            onShown = LogSeenFunctionRef(viewModel)
        )
    }
}
