/*
 * Callable that takes a consumable routine dialog event and, through showSheet, passes it to the
 * view model's routineDialog with null as the second argument.
 */
package belrivel

import app.ui5.ConsumableEvent

internal class OutputSheetAction(
    private val viewModel: BelriVelViewModel,
) : (ConsumableEvent<BelriVelViewModel.RoutineDialogState>) -> Unit {

    override fun invoke(confirmation: ConsumableEvent<BelriVelViewModel.RoutineDialogState>) {
        showSheet(confirmation)
    }

    fun showSheet(
        confirmation: ConsumableEvent<BelriVelViewModel.RoutineDialogState>,
    ) {
        viewModel.routineDialog.e(confirmation, null)
    }
}
