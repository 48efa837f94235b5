package ixbelor

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Action for navigating after selection.
 */
internal class NavigateAfterSelectionAction(
    private val onSelected: (Long) -> Unit,
    private val duration: Long,
    private val navController: NavHostController,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        onSelected(duration)
        navController.popBackStack()
        // Cleared after the selection and the popBackStack call, so no deferred action stays pending.
        pendingAction.value = null
    }
}
