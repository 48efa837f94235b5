/*
 * Handles a duration choice. If a purchase is needed, it parks a DurationSelectionAction in
 * pendingAction for later. Otherwise it applies the duration now and pops back to the home route.
 */
package ixbelor

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Handler for duration item selection.
 */
internal class DurationSelectionHandler(
    private val needsPurchase: () -> Boolean,
    private val onSelected: (Long) -> Unit,
    private val navController: NavHostController,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : (Long) -> Unit {
    override fun invoke(duration: Long) {
        // needsPurchase is evaluated on every call, so the branch follows its current result.
        if (needsPurchase()) {
            pendingAction.value = DurationSelectionAction(onSelected, duration, navController, pendingAction)
        } else {
            onSelected(duration)
            navController.popBackStack(IxbeLorRoute.IxbeLorHomeRoute.route, false)
        }
    }
}
