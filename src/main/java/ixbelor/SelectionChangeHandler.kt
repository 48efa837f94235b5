package ixbelor

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

internal class SelectionChangeHandler(
    private val needsPurchase: () -> Boolean,
    private val onSelected: (Long) -> Unit,
    private val navController: NavHostController,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        // If a purchase is needed, the selection is deferred into pendingAction. Otherwise it is
        // applied at once, and then the back stack is popped.
        if (needsPurchase()) {
            pendingAction.value = NavigateAfterSelectionAction(onSelected, duration, navController, pendingAction)
        } else {
            onSelected(duration)
            navController.popBackStack()
        }
    }
}
