/*
 * Deferred duration choice. When run, it applies the stored duration, pops back to the home route
 * and then clears pendingAction.
 */
package ixbelor

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

/**
 * Action for duration selection with navigation.
 */
internal class DurationSelectionAction(
    private val onSelected: (Long) -> Unit,
    private val duration: Long,
    private val navController: NavHostController,
    private val pendingAction: MutableState<(() -> Unit)?>,
) : () -> Unit {
    override fun invoke() {
        onSelected(duration)
        // With false, IxbeLorHomeRoute stays on the stack and only the entries above it are
        // removed.
        navController.popBackStack(IxbeLorRoute.IxbeLorHomeRoute.route, false)
        pendingAction.value = null
    }
}
